package app.postr

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent

// Background delivery through PublishProcessor. WorkManager retries while fewer
// than 6 attempts have run; after that the job settles from its stored state.
class PublishWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Without an event id there is nothing to publish, so the work fails without retrying.
        val eventId = inputData.getString("event_id")
            ?: return Result.failure()
        val outbox = AppGraph.outbox(applicationContext)
        val processor = PublishProcessor(outbox, OkHttpRelayPublishTransport())

        when (processor.run(eventId)) {
            ProcessorResult.Success -> {
                // The local mirror runs only after the processor reports success.
                mirrorLocally(outbox, eventId)
                return Result.success()
            }

            ProcessorResult.Retry -> {
                // runAttemptCount starts at 0, so attempts 0 through 5 retry and the sixth settles
                // the job.
                if (runAttemptCount < 6) {
                    return Result.retry()
                }
                // Budget exhausted. An Accepted job keeps its state with ambiguous
                // relays marked rejected; anything else settles as TransportFailed.
                val job = outbox.get(eventId)
                val state = job?.state
                // An Accepted job still ends as success, keeping its state, after its ambiguous
                // relays are rejected.
                if (job != null && state is PublishJobState.Accepted) {
                    val exhausted = exhaustAmbiguousRelayDiagnostics(job.relayDiagnostics)
                    outbox.update(eventId, state, exhausted)
                    mirrorLocally(outbox, eventId)
                    return Result.success()
                } else {
                    outbox.update(
                        eventId,
                        PublishJobState.TransportFailed(
                            "Confirmation remained ambiguous after bounded retries",
                        ),
                    )
                    // Failure stops WorkManager from scheduling this work again.
                    return Result.failure()
                }
            }

            // A processor failure is never retried or mirrored.
            ProcessorResult.Failure -> return Result.failure()
        }
    }

    // Expedited work runs as a foreground service before API 31, which shows this notification.
    override suspend fun getForegroundInfo(): ForegroundInfo {
        applicationContext.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Publishing", NotificationManager.IMPORTANCE_LOW),
        )
        return ForegroundInfo(
            NotificationId,
            NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle("Publishing your note")
                .setOngoing(true)
                .setSilent(true)
                .build(),
        )
    }

    // Best-effort copy of a published text note to the local relay.
    private suspend fun mirrorLocally(outbox: PublishingOutbox, eventId: String) {
        val job = outbox.get(eventId) ?: return
        // Unparseable payloads and events that are not text notes are skipped without error.
        val textEvent = runCatching { Event.fromJson(job.eventJson) }.getOrNull() as? TextNoteEvent
            ?: return
        CitrineMirror.publish(textEvent)
    }

    companion object {
        private const val CHANNEL_ID = "postr_publish"
        private const val NotificationId = 42
    }
}

// Turns every still-ambiguous relay outcome into a rejection once retries are used up.
fun exhaustAmbiguousRelayDiagnostics(diagnostics: List<PublishRelayDiagnostic>): List<PublishRelayDiagnostic> =
    diagnostics.map { diagnostic ->
        if (diagnostic.outcome == PublishRelayOutcome.AMBIGUOUS) {
            // Only the outcome and reason change; relayUrl is kept.
            diagnostic.copy(outcome = PublishRelayOutcome.REJECTED, reason = "Retry budget exhausted")
        } else {
            diagnostic
        }
    }
