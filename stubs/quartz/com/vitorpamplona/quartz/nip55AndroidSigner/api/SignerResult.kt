// Stands in for the Nostr library (com.vitorpamplona.quartz): the commands and replies of an
// external signer app (NIP-55).
package com.vitorpamplona.quartz.nip55AndroidSigner.api

import com.vitorpamplona.quartz.nip01Core.core.Event

/** [code] is the intent's "type" and the permission name; the name is the content provider's suffix. */
enum class CommandType(
    val code: String,
) {
    /**
     * This stub lists four commands, while the library's CommandType also has the NIP-04 and
     * NIP-44 encryption commands, among others.
     */
    SIGN_EVENT("sign_event"),
    NIP04_DECRYPT("nip04_decrypt"),
    NIP44_DECRYPT("nip44_decrypt"),
    GET_PUBLIC_KEY("get_public_key"),
}

class PubKeyResult(
    val pubkey: String,
    val packageName: String,
)

class SignResult(
    val event: Event,
)

class DecryptionResult(
    val result: String,
)

sealed interface SignerResult<out T> {
    /** The request reached the signer (or failed trying to) and this is how it ended. */
    sealed interface RequestAddressed<out T> : SignerResult<T> {
        class Successful<out T>(val result: T) : RequestAddressed<T>

        /** The user refused it. */
        data object ManuallyRejected : RequestAddressed<Nothing>

        /** The signer refuses it without asking. */
        data object AutomaticallyRejected : RequestAddressed<Nothing>

        data object TimedOut : RequestAddressed<Nothing>

        /** No screen was registered to show the signer from. */
        data object NoActivityToLaunchFrom : RequestAddressed<Nothing>

        data object SignerNotFound : RequestAddressed<Nothing>

        class ReceivedButCouldNotPerform(val message: String) : RequestAddressed<Nothing>
    }
}
