/*
 * Holds one relay's publish outcome, with an optional reason text.
 */
package app.postr

data class PublishRelayDiagnostic(
    val relayUrl: String,
    val outcome: PublishRelayOutcome,
    val reason: String? = null,
)
