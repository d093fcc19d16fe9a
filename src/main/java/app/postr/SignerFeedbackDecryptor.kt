/*
 * Implements FeedbackDecryptor as a stateless pass-through: each call forwards ciphertext and
 * sender pubkey unchanged to the signer's suspending decrypt method of the same scheme.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner

// Decrypts NIP-04 and NIP-44 feedback payloads through the signer.
class SignerFeedbackDecryptor(private val signer: NostrSigner) : FeedbackDecryptor {
    override suspend fun nip04(ciphertext: String, fromPubkey: String): String =
        signer.nip04Decrypt(ciphertext, fromPubkey)

    override suspend fun nip44(ciphertext: String, fromPubkey: String): String =
        signer.nip44Decrypt(ciphertext, fromPubkey)
}
