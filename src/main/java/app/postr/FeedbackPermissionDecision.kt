/*
 * Outcome of a feedback permission choice: enable for a pubkey, or stay disabled.
 */
package app.postr

sealed interface FeedbackPermissionDecision {
    data class Enable(val pubkey: String) : FeedbackPermissionDecision
    data object LeaveDisabled : FeedbackPermissionDecision
}
