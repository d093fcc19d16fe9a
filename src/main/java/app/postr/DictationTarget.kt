/*
 * Records where a dictation result belongs: the account, draft, revision, fingerprint, selection
 * and the draft as captured.
 */
package app.postr

import androidx.compose.ui.text.TextRange

data class DictationTarget(
    val sessionToken: String,
    val accountPubkey: String,
    val draftId: String,
    val revision: Long,
    val fingerprint: String,
    val selection: TextRange,
    val capturedDraft: LocalDraft,
)
