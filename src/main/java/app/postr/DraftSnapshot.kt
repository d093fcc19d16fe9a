/*
 * Pairs a draft with the time it was captured.
 */
package app.postr

data class DraftSnapshot(
    val draft: LocalDraft,
    val capturedAt: Long,
)
