/*
 * Static helpers that forward to platform builder setters: one sets a job's trace tag, the other
 * turns off bounds-for-width on a static layout.
 */
package unnamed;

import android.app.job.JobInfo;
import android.text.StaticLayout;

public abstract class BuilderCompat {
    public static void applyTraceTag(JobInfo.Builder builder, String tag) {
        builder.setTraceTag(tag);
    }

    public static void disableBoundsForWidth(StaticLayout.Builder builder) {
        builder.setUseBoundsForWidth(false);
    }
}
