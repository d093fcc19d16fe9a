/*
 * Adapts a stored Function1 into a three-argument callback. Kind 0 hands it to
 * CancellableContinuationImpl together with a Throwable, a value and a CoroutineContext. Any other
 * kind hands it to DragGestureDetectorKt together with two pointer changes and an Offset.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class CoroutineOrDragHandler implements Function3 {
    // Selects which handler the call is forwarded to.
    public final int kind;
    public final Function1 function;

    /**
     * The stored function is passed first to whichever target is chosen, ahead of the three call
     * arguments.
     */
    public CoroutineOrDragHandler(int i, Function1 function1) {
        this.kind = i;
        this.function = function1;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p0, Object p1, Object p2) {
        switch (kind) {
            case 0: {
                return CancellableContinuationImpl.a(function, (Throwable) p0, p1, (CoroutineContext) p2);
            }
            default: {
                return DragGestureDetectorKt.c(function, (PointerInputChange) p0, (PointerInputChange) p1, (Offset) p2);
            }
        }
    }
}
