/*
 * Decides from a job's state, and for accepted jobs its relay outcomes, whether the job still
 * needs recovery work.
 */
package app.postr

/**
 * An exhaustive when, so a new PublishJobState subtype won't compile until it is classified here.
 */
internal fun PublishJob.requiresRecovery(): Boolean = when (state) {
    // Unfinished or failed-transport jobs always need recovery.
    PublishJobState.Pending,
    is PublishJobState.Publishing,
    is PublishJobState.Retryable,
    is PublishJobState.TransportFailed -> true
    // Accepted jobs still need recovery while any relay outcome is ambiguous.
    is PublishJobState.Accepted -> relayDiagnostics.any { it.outcome == PublishRelayOutcome.AMBIGUOUS }
    is PublishJobState.Rejected -> false
}
