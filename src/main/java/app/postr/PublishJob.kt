/*
 * Immutable record pairing an event's JSON and target relays with its publish state; attempts
 * start at zero, diagnostics empty, fingerprint absent.
 */
package app.postr

internal data class PublishJob(
    val eventId: String,
    val eventJson: String,
    val relayTargets: List<String>,
    val state: PublishJobState,
    val attempts: Int = 0,
    val composerFingerprint: String? = null,
    val relayDiagnostics: List<PublishRelayDiagnostic> = emptyList(),
    val composerFingerprintVersion: Int = 2,
)
