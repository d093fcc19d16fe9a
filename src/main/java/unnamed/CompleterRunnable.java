package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableFutureKt;
import androidx.work.WorkerKt;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

/**
 * Gives a cancellation flag, a future completer and a block to a work-library helper.
 */
public final class CompleterRunnable implements Runnable {
    public final Function0 block;
    public final CallbackToFutureAdapter.Completer completer;
    public final int mode;
    public final AtomicBoolean cancelled;

    public CompleterRunnable(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer completer, Function0 block, int mode) {
        this.mode = mode;
        this.cancelled = cancelled;
        this.completer = completer;
        this.block = block;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Function0 function0 = this.block;
        CallbackToFutureAdapter.Completer completer = this.completer;
        AtomicBoolean atomicBoolean = this.cancelled;
        // Mode 0 uses ListenableFutureKt and every other mode uses WorkerKt. The flag is passed by
        // reference, so setting it elsewhere is visible to the helper.
        switch (i) {
            case 0:
                ListenableFutureKt.a(atomicBoolean, completer, function0);
                return;
            default:
                WorkerKt.a(atomicBoolean, completer, function0);
                return;
        }
    }
}
