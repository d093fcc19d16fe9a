/*
 * Outcomes of applying a dictation transcript to a draft: an inserted draft with its selection, a
 * conflict between two drafts, or a rejection with a reason.
 */
package app.postr

import androidx.compose.ui.text.TextRange

internal sealed interface DictationApplyResult {
    data class Inserted(
        val draft: LocalDraft,
        private val selection: TextRange,
    ) : DictationApplyResult

    data class Conflict internal constructor(
        private val currentDraft: LocalDraft,
        val transcriptDraft: LocalDraft,
        private val reason: DictationConflictReason,
    ) : DictationApplyResult

    data class Rejected(val reason: DictationRejectReason) : DictationApplyResult
}
