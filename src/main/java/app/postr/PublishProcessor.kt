/*
 * Runs one publish round for a job held in the outbox. It publishes concurrently to each relay
 * target not already settled and reads the event back from each one. The job is marked Publishing
 * with the next attempt number before any relay is contacted, and it is written once more with the
 * round's result. Each relay's outcome is stored as a diagnostic, and the combined outcome is
 * returned to the caller as Success, Retry or Failure.
 */
package app.postr

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class PublishProcessor(
    private val outbox: PublishingOutbox,
    private val transport: RelayPublishTransport,
) {
    suspend fun run(eventId: String): ProcessorResult {
        // An unknown event id ends the run as Failure without touching the outbox.
        val job = outbox.get(eventId) ?: return ProcessorResult.Failure
        // Relays that already verified, or that rejected after the job was accepted, are not published to again.
        val knownAccepted = job.relayDiagnostics
            .filter { it.outcome == PublishRelayOutcome.VERIFIED || (job.state is PublishJobState.Accepted && it.outcome == PublishRelayOutcome.REJECTED) }
        val prior = knownAccepted.filter { it.outcome == PublishRelayOutcome.VERIFIED }.map { it.relayUrl }.toSet()
        // A relay listed in knownAccepted is skipped, whether it verified or rejected.
        val remaining = job.relayTargets.filterNot { relay -> knownAccepted.any { it.relayUrl == relay } }
        if (remaining.isEmpty()) {
            // With nothing left to send, only a job already in the Accepted state counts as
            // success.
            return if (job.state is PublishJobState.Accepted) ProcessorResult.Success else ProcessorResult.Failure
        }

        val attemptNumber = job.attempts + 1
        outbox.update(eventId, PublishJobState.Publishing(attemptNumber), job.relayDiagnostics)
        return supervisorScope {
            // The capacity equals the number of launches, so no send suspends while the loop below
            // is still receiving.
            val channel = Channel<Pair<String, PublishAttempt>>(remaining.size)
            remaining.forEach { relay ->
                launch {
                    // Thrown errors become Ambiguous, so each launch sends exactly one pair and
                    // the remaining.size receives below all complete.
                    val attempt = runCatching { transport.publishAndReadBack(relay, job.eventJson, job.eventId) }
                        .getOrElse { PublishAttempt.Ambiguous("Relay transport failed") }
                    channel.send(relay to attempt)
                }
            }
            val newVerified = mutableSetOf<String>()
            var ambiguous = false
            val rejections = mutableListOf<String>()
            val diagnostics = knownAccepted.associateBy { it.relayUrl }.toMutableMap()
            repeat(remaining.size) {
                val (relay, attempt) = channel.receive()
                val diagnostic = when (attempt) {
                    is PublishAttempt.Confirmed -> {
                        // A readback of a different event is not trusted as verification.
                        if (attempt.eventId == job.eventId) {
                            newVerified += relay
                            PublishRelayDiagnostic(relay, PublishRelayOutcome.VERIFIED)
                        } else {
                            ambiguous = true
                            PublishRelayDiagnostic(relay, PublishRelayOutcome.AMBIGUOUS, "Readback returned a different event")
                        }
                    }

                    is PublishAttempt.Ambiguous -> {
                        ambiguous = true
                        PublishRelayDiagnostic(relay, PublishRelayOutcome.AMBIGUOUS, attempt.reason.take(256))
                    }

                    is PublishAttempt.Rejected -> {
                        rejections += attempt.reason
                        PublishRelayDiagnostic(relay, PublishRelayOutcome.REJECTED, attempt.reason.take(256))
                    }
                }
                diagnostics[relay] = diagnostic
            }
            channel.close()
            val orderedDiagnostics = job.relayTargets.mapNotNull { diagnostics[it] }

            val verified = prior + newVerified
            if (verified.isEmpty()) {
                // For example, two Rejected replies with no ambiguous one give Rejected and
                // Failure, while one Rejected and one Ambiguous give Retryable.
                if (ambiguous || rejections.isEmpty()) {
                    outbox.update(eventId, PublishJobState.Retryable("No relay provided verified event readback"), orderedDiagnostics)
                    ProcessorResult.Retry
                } else {
                    // Reasons are sorted so that the stored message does not depend on the order
                    // in which replies arrived.
                    outbox.update(eventId, PublishJobState.Rejected(rejections.sorted().joinToString("; ").take(256)), orderedDiagnostics)
                    ProcessorResult.Failure
                }
            } else {
                outbox.update(eventId, PublishJobState.Accepted(job.relayTargets.filter { it in verified }), orderedDiagnostics)
                // Even once the job is Accepted, any ambiguous relay returns Retry, and a later
                // run then targets only relays that have not verified.
                if (ambiguous) ProcessorResult.Retry else ProcessorResult.Success
            }
        }
    }
}
