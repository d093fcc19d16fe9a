/*
 * Runnable that passes a shared AtomicBoolean to one of two static work-library helpers chosen by
 * the selector. The flag is held by reference, so any change a helper makes is seen by every other
 * holder of the same object.
 */
package unnamed;

import androidx.work.ListenableFutureKt;
import androidx.work.WorkerKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagSetter implements Runnable {
    public final int lambdaId;
    public final AtomicBoolean flag;

    public FlagSetter(AtomicBoolean atomicBoolean, int i) {
        this.lambdaId = i;
        this.flag = atomicBoolean;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.lambdaId) {
            case 0:
                ListenableFutureKt.c(this.flag);
                break;
            // Any selector other than 0 runs this helper.
            default:
                WorkerKt.b(this.flag);
                break;
        }
    }
}
