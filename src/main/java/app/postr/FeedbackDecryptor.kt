/*
 * Suspending NIP-04 and NIP-44 decryption of ciphertext from a sender pubkey.
 */
package app.postr

interface FeedbackDecryptor {
    suspend fun nip04(ciphertext: String, fromPubkey: String): String
    suspend fun nip44(ciphertext: String, fromPubkey: String): String
}
