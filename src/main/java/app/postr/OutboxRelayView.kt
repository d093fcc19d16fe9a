/*
 * Per-event relay targets, confirmations, status and diagnostics.
 */
package app.postr

data class OutboxRelayView(
    val eventId: String,
    val targets: List<String>,
    val confirmed: List<String>,
    val status: String,
    val diagnostics: List<PublishRelayDiagnostic>,
)
