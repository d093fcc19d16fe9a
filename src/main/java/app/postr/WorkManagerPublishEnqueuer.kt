/*
 * Turns a publish request for one event id into a WorkManager job that runs PublishWorker once a
 * network connection is available, passing the id as input data under "event_id". Each job is
 * unique per event id, so repeated calls for the same event do not stack up.
 */
package app.postr

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

/**
 * Concrete [PublishWorkEnqueuer] that enqueues Android WorkManager jobs.
 *
 * @property context Application context used to access [WorkManager].
 */
class WorkManagerPublishEnqueuer(
    private val context: Context,
) : PublishWorkEnqueuer {
    override fun enqueue(eventId: String) {
        // The job runs expedited when quota allows and otherwise as ordinary work; a retry waits
        // linearly longer each attempt, 10, 20, then 30 seconds.
        val request = OneTimeWorkRequestBuilder<PublishWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build(),
            )
            .setInputData(workDataOf("event_id" to eventId))
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10L, TimeUnit.SECONDS)
            .build()

        // KEEP leaves an already pending or running job for this event untouched and drops the new
        // request.
        WorkManager
            .getInstance(context)
            .enqueueUniqueWork(
                "publish-event-$eventId",
                ExistingWorkPolicy.KEEP,
                request,
            )
    }
}
