/*
 * Returns a JobScheduler scoped to the WorkManager system job namespace, so jobs scheduled through
 * it are kept apart from jobs in other namespaces.
 */
package unnamed;

import android.app.job.JobScheduler;

public abstract class JobSchedulerCompat {
    public static JobScheduler forWorkNamespace(JobScheduler jobScheduler) {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }
}
