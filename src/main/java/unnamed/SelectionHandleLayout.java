/*
 * Binds a Function0 and a boolean to a three-argument callback. Invoke passes them, together with
 * the Modifier, the Composer and the unboxed Integer it receives, to
 * AndroidSelectionHandles_androidKt.f and returns the result.
 */
package unnamed;

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class SelectionHandleLayout implements Function3 {
    public final Function0 function;
    public final boolean flag;

    public SelectionHandleLayout(boolean z, Function0 function0) {
        this.function = function0;
        this.flag = z;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument is unboxed, so a null there fails at intValue.
        return AndroidSelectionHandles_androidKt.f(this.function, this.flag, (Modifier) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
