/*
 * Dictated post text tied to an account, draft, revision, fingerprint and attachment count.
 */
package app.postr

internal data class DictationPostRequest(
    val accountPubkey: String,
    val draftId: String,
    val revision: Long,
    val fingerprint: String,
    val exactText: String,
    val attachmentCount: Int,
)
