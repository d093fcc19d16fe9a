/*
 * Lets a WorkManager WorkerWrapper step run as a Callable. Call passes the stored wrapper to
 * WorkerWrapper.c for kind 0, or to WorkerWrapper.a for any other kind, and returns its result.
 */
package unnamed;

import androidx.work.impl.WorkerWrapper;

import java.util.concurrent.Callable;

public final class WorkerWrapperCallable implements Callable {
    // Selects which task the call is forwarded to.
    public final int kind;
    public final WorkerWrapper wrapper;

    public WorkerWrapperCallable(WorkerWrapper workerWrapper, int i) {
        this.kind = i;
        this.wrapper = workerWrapper;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0: {
                return WorkerWrapper.c(this.wrapper);
            }
            default: {
                return WorkerWrapper.a(this.wrapper);
            }
        }
    }
}
