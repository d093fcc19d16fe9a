/*
 * Runnable that carries a cancellation flag, a future completer and a block. On run it passes all
 * three to ListenableFutureKt.a for mode 0 or to WorkerKt.a for any other mode.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableFutureKt;
import androidx.work.WorkerKt;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class CompleterRunnable implements Runnable {
    public final Function0 block;
    public final CallbackToFutureAdapter.Completer completer;
    public final int mode;
    /**
     * The constructor stores the caller's AtomicBoolean reference, so a flag set through that same
     * instance elsewhere is what the helper sees when it runs.
     */
    public final AtomicBoolean cancelled;

    /**
     * Apart from mode, the constructor's parameters come in the same order (flag, completer,
     * block) that both helpers take them.
     */
    public CompleterRunnable(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer completer, Function0 block, int mode) {
        this.mode = mode;
        this.cancelled = cancelled;
        this.completer = completer;
        this.block = block;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ListenableFutureKt.a(cancelled, completer, block);
                return;
            default:
                WorkerKt.a(cancelled, completer, block);
                return;
        }
    }
}
