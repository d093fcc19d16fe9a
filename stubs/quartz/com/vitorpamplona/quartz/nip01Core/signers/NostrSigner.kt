// Stands in for the Nostr library (com.vitorpamplona.quartz): unsigned event templates, the signer
// abstraction and the exceptions a signer throws.
package com.vitorpamplona.quartz.nip01Core.signers

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder

/** What a signer turns into an event of class [T]: everything but id, pubkey and sig. */
class EventTemplate<T : Event>(
    val createdAt: Long,
    val kind: Int,
    val tags: Array<Array<String>>,
    val content: String,
)

inline fun <T : Event> eventTemplate(
    kind: Int,
    content: String,
    createdAt: Long,
    initializer: TagArrayBuilder<T>.() -> Unit = {},
): EventTemplate<T> = EventTemplate(createdAt, kind, TagArrayBuilder<T>().apply(initializer).build(), content)

/**
 * This stub's signer declares only signing and the two decryptions, while the library's
 * NostrSigner also declares NIP-04 and NIP-44 encryption among other members.
 */
abstract class NostrSigner(
    val pubKey: String,
) {
    abstract suspend fun <T : Event> sign(template: EventTemplate<T>): T

    abstract suspend fun nip04Decrypt(ciphertext: String, fromPubkey: String): String

    abstract suspend fun nip44Decrypt(ciphertext: String, fromPubkey: String): String
}

sealed class SignerExceptions(
    message: String?,
) : Exception(message) {
    /** The user refused this request. */
    class ManuallyUnauthorizedException(message: String?) : SignerExceptions(message)

    /** The signer is set to refuse this kind of request without asking. */
    class AutomaticallyUnauthorizedException(message: String?) : SignerExceptions(message)

    class SignerNotFoundException(message: String?) : SignerExceptions(message)

    /** The request needs the user, but no screen is there to ask from. */
    class RunningOnBackgroundWithoutAutomaticPermissionException(message: String?) : SignerExceptions(message)

    class TimedOutException(message: String?) : SignerExceptions(message)

    class CouldNotPerformException(message: String?) : SignerExceptions(message)
}
