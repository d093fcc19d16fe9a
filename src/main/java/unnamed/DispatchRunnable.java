/*
 * Packages a deferred action as a Runnable that holds two untyped operands and a selector. Run
 * casts both operands to the types the selected static target expects and then calls it. Only the
 * code that builds an instance ties the selector to matching operand types. A mismatch is
 * therefore not caught at construction and shows up later, as ClassCastException on whichever
 * thread runs the task. Each branch ends in break, so one run calls exactly one target.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.room.TransactionExecutor;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.CancelWorkRunnable;

import app.postr.AndroidDictationPlatform;
import app.postr.DictationRecognitionListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerContext;

public final class DispatchRunnable implements Runnable {
    public final int lambdaId;
    /**
     * The operand types change with the selector: for example an AtomicBoolean under selector 0, a
     * WorkManagerImpl under 1, and a Runnable under the default branch.
     */
    public final Object first;
    public final Object second;

    public DispatchRunnable(int i, Object first, Object second) {
        this.lambdaId = i;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (lambdaId) {
            case 0:
                AndroidDictationPlatform.dispatchToListener((AtomicBoolean) first, (DictationRecognitionListener) second);
                break;
            case 1:
                CancelWorkRunnable.c((WorkManagerImpl) first, (UUID) second);
                break;
            case 2:
                ComponentActivity.b((ComponentActivity) first, (OnBackPressedDispatcher) second);
                break;
            case 3:
                ConstraintTracker.a((List) first, (ConstraintTracker) second);
                break;
            case 4:
                HandlerContext.f((CancellableContinuation) first, (HandlerContext) second);
                break;
            case 5:
                // The wrapper object itself is passed back, together with the new
                // WindowLayoutInfo, to a static member of its own nested class.
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                        (SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) first,
                        (WindowLayoutInfo) second);
                break;
            case 6:
                TimeLimiter.a((TimeLimiter) first, (StartStopToken) second);
                break;
            default:
                // Selector 7 and any unmatched value end here. The first operand is cast to
                // Runnable and the second to TransactionExecutor.
                TransactionExecutor.a((Runnable) first, (TransactionExecutor) second);
                break;
        }
    }
}
