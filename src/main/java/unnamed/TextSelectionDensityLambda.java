/*
 * Keeps a Density and a MutableState and, on invoke, passes both with the argument to one of two
 * TextFieldSelectionManager helpers. Selector 0 expects a Function0 callback; any other value
 * expects a DpSize.
 */
package unnamed;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DpSize;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TextSelectionDensityLambda implements Function1 {
    public final int selector;
    public final Density density;
    /**
     * Held by reference, not copied, and passed to whichever helper runs.
     */
    public final MutableState state;

    public TextSelectionDensityLambda(Density density, MutableState state, int selector) {
        this.selector = selector;
        this.density = density;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0: {
                MutableState state = this.state;
                Function0 callback = (Function0) arg;
                return TextFieldSelectionManager_androidKt.j(density, state, callback);
            }
            default: {
                MutableState state = this.state;
                // An argument that is not a DpSize throws ClassCastException at this cast.
                DpSize size = (DpSize) arg;
                return TextFieldSelectionManager_androidKt.f(density, state, size);
            }
        }
    }
}
