/*
 * Stores every input of a snackbar layout call, three slot functions, a text style, two colors
 * held as longs and an int, so the call can run later as a composable callback. Invoked with a
 * Composer and an Integer, it passes all stored values plus those two to one of two snackbar
 * layout functions. Kind 0 picks the first and any other value the second.
 */
package unnamed;

import androidx.compose.material3.SnackbarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextStyle;

import kotlin.jvm.functions.Function2;

public final class SnackbarContentFunction implements Function2 {
    public final int kind;
    public final Function2 actionSlot;
    public final long actionColor;
    public final Function2 contentSlot;
    public final long contentColor;
    public final int variant;
    public final Function2 dismissSlot;
    public final TextStyle textStyle;

    /**
     * Apart from kind, which only the switch reads, the parameter order matches the order in which
     * both branches pass the values on.
     */
    public SnackbarContentFunction(Function2 actionSlot, Function2 dismissSlot, Function2 contentSlot, TextStyle textStyle, long contentColor, long actionColor, int variant, int kind) {
        this.kind = kind;
        this.actionSlot = actionSlot;
        this.dismissSlot = dismissSlot;
        this.contentSlot = contentSlot;
        this.textStyle = textStyle;
        this.contentColor = contentColor;
        this.actionColor = actionColor;
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        // Read once before the switch because both branches pass the action slot first.
        Function2 function2 = this.actionSlot;
        switch (kind) {
            case 0:
                Composer composer = (Composer) first;
                return SnackbarKt.c(function2, this.dismissSlot, this.contentSlot, this.textStyle, this.contentColor, this.actionColor, this.variant, composer, ((Integer) second).intValue());
            default:
                Composer otherComposer = (Composer) first;
                return SnackbarKt.b(function2, this.dismissSlot, this.contentSlot, this.textStyle, this.contentColor, this.actionColor, this.variant, otherComposer, ((Integer) second).intValue());
        }
    }
}
