package app.postr

/**
 * Only Accepted becomes Posted in stateAfterSend; every other result keeps the text as Error.
 */
internal sealed interface SendResult {
    data object Accepted : SendResult

    data object DictationConfirmationExpired : SendResult

    data object Rejected : SendResult

    data object SignerUnavailable : SendResult

    data object SignerCancelled : SendResult

    /** A signer returned an event that does not match the template or fails verification. */
    data object MalformedSignerResponse : SendResult

    data object TransportFailed : SendResult

    /** Rejected before signing because the content exceeds 65536 bytes. */
    data object NoteTooLarge : SendResult
}
