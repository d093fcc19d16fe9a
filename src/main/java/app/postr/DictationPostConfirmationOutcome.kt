/*
 * Sealed, so the screen handling a confirmed dictation Post must cover both acceptance and a
 * rejection message.
 */
package app.postr

/**
 * The answer to a dictation Post: Accepted once the send starts, Rejected with the message to show.
 */
internal sealed interface DictationPostConfirmationOutcome {
    data object Accepted : DictationPostConfirmationOutcome
    data class Rejected(val message: String) : DictationPostConfirmationOutcome
}
