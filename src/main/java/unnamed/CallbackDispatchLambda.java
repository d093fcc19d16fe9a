/*
 * Adapts one captured Function0 into a Function1, so the callback can be passed where a
 * one-argument function is expected. invoke hands the callback and the incoming argument to the
 * target chosen by kind and returns that target's result unchanged.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetState;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.unit.Density;

import com.vitorpamplona.quartz.utils.concurrent.ConcurrentMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Wraps a Function0 callback as a one-argument function. kind chooses the target, and the
 * argument is cast to a different type in each branch.
 */
public final class CallbackDispatchLambda implements Function1 {
    public final int kind;
    public final Function0 callback;

    public CallbackDispatchLambda(final int kind, final Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(final Object o) {
        // Only kind 0 passes the argument uncast. Kinds 1 to 3 cast it to PointerInputChange,
        // Throwable and Float, and any other value casts it to Density, so an argument of the
        // wrong type throws ClassCastException here.
        switch (this.kind) {
            default: {
                return TextFieldSelectionManager_androidKt.d(this.callback, (Density)o);
            }
            case 3: {
                return SheetState.b(this.callback, (Float)o);
            }
            case 2: {
                return ModalBottomSheetKt.n(this.callback, (Throwable)o);
            }
            case 1: {
                return DragGestureDetectorKt.b(this.callback, (PointerInputChange)o);
            }
            case 0: {
                return ConcurrentMap.d(this.callback, o);
            }
        }
    }
}
