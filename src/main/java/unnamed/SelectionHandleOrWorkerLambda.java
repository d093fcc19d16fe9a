/*
 * One Function1 serves two unrelated callbacks that capture the same shape of target, flag,
 * payload and extra. Kind 0 forwards them to a selection-handle helper, with the argument as the
 * content draw scope. Any other kind passes the argument as a Throwable to a worker-wrapper
 * helper.
 */
package unnamed;

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.work.ListenableWorker;
import androidx.work.impl.WorkerWrapper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionHandleOrWorkerLambda implements Function1 {
    public final int kind;
    /**
     * Typed as Object because its real type depends on kind: a Function0 for kind 0, a
     * ListenableWorker otherwise. payload and extra follow the same per-kind rule.
     */
    public final Object target;
    public final boolean enabled;
    public final Object payload;
    public final Object extra;

    public SelectionHandleOrWorkerLambda(Object target, boolean enabled, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object p1) {
        Object target = this.target;
        boolean enabled = this.enabled;
        Object payload = this.payload;
        Object extra = this.extra;
        switch (this.kind) {
            case 0:
                return AndroidSelectionHandles_androidKt.e((Function0) target, enabled, (ImageBitmap) payload, (ColorFilter) extra, (ContentDrawScope) p1);
            default:
                return WorkerWrapper.b((ListenableWorker) target, enabled, (String) payload, (WorkerWrapper) extra, (Throwable) p1);
        }
    }
}
