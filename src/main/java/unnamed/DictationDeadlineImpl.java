/*
 * Adapts a scheduler and a callback into a DictationDeadline whose onDeadline call hands both to
 * the scheduler's static cancelCallback.
 */
package unnamed;

import app.postr.DictationDeadline;
import app.postr.MainThreadDictationDeadlineScheduler;

public final class DictationDeadlineImpl implements DictationDeadline {
    public final MainThreadDictationDeadlineScheduler scheduler;
    public final DeadlineCallback deadlineCallback;

    public DictationDeadlineImpl(MainThreadDictationDeadlineScheduler mainThreadDictationDeadlineScheduler, DeadlineCallback deadlineCallback) {
        this.scheduler = mainThreadDictationDeadlineScheduler;
        this.deadlineCallback = deadlineCallback;
    }

    @Override // app.postr.DictationDeadline
    public final void onDeadline() {
        MainThreadDictationDeadlineScheduler.cancelCallback(this.scheduler, this.deadlineCallback);
    }
}
