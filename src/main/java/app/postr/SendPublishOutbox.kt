/*
 * Queues a signed text note for publishing. It picks relays, stores a pending job in the model's
 * outbox, then schedules background work and watches for confirmation. It returns null when the
 * job cannot be read back or the id clashes with earlier history.
 */
package app.postr

import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent

import unnamed.ErrorLogger

internal class SendPublishOutbox(private val signingPubkey: String, private val model: PostrViewModel, private val composerFingerprint: String, private val text: String) {
    suspend operator fun invoke(event: TextNoteEvent): SendResult? {
        val relays =
            effectiveKind1PublishRelays(
                signingPubkey,
                model.publishRelaySettings,
                model.relayLists,
                System.currentTimeMillis(),
            )
        val job =
            PublishJob(
                event.id,
                event.toJson(),
                relays,
                PublishJobState.Pending,
                composerFingerprint = composerFingerprint,
            )
        val outbox = model.publishingOutbox
        val inserted = outbox.put(job)
        // Reading the job back confirms it was persisted, because put's result only tells whether
        // this call added a new entry.
        val stored = outbox.get(event.id)
        if (stored == null) {
            ErrorLogger.e("Outbox persistence failed")
            return null
        }
        // An existing entry is reused only when it has identical JSON and is not Rejected or
        // TransportFailed; otherwise nothing is enqueued.
        if (!inserted &&
                (
                    stored.eventJson != job.eventJson ||
                        stored.state is PublishJobState.Rejected ||
                        stored.state is PublishJobState.TransportFailed
                    )
        ) {
            ErrorLogger.e("Signed event id collides with terminal outbox history")
            return null
        }
        // The model gets the stored entry rather than the new job, so a pre-existing entry keeps
        // its current state.
        model.latestOutboxJob = stored
        model.refreshRelaySettingsView()
        model.publishWorkEnqueuer.enqueue(event.id)
        model.observePublishConfirmation(event.id, text, true)
        return SendResult.Accepted
    }
}
