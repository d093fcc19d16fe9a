/*
 * Captures four untyped values, a content function and two ints. On invoke it passes them, with
 * the Composer and changed arguments, either to a context menu composable or to MaterialThemeKt.a.
 * What the four values and content must be depends entirely on kind, so whoever builds an instance
 * must supply the types the chosen branch casts to.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.MotionScheme;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupPositionProvider;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A single Function2 class that can stand for either of two composable calls. kind is
 * set once in the constructor, so an instance always forwards to the same target.
 */
public final class SwitchingComposableLambda implements Function2 {
    // Selects which composable invoke forwards to
    public final int kind;
    /**
     * flags and flagsExtra go through untouched, in that order, to whichever target runs. They
     * never affect which branch is chosen.
     */
    public final int flags;
    /**
     * This field is untyped so one field can serve both branches. It must be a
     * PopupPositionProvider when kind is 0 and a ColorScheme otherwise. second, third and fourth
     * follow the same pattern, with the types cast in invoke.
     */
    public final Object first;
    public final int flagsExtra;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Held as the kotlin.Function base type because kind 0 needs a Function1 and the other branch
     * needs a Function2.
     */
    public final Function content;

    public SwitchingComposableLambda(Object first, Object second, Object third, Object fourth, Function content, int flags, int flagsExtra, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.content = content;
        this.flags = flags;
        this.flagsExtra = flagsExtra;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts run only after a branch is chosen, so a wrong-typed field surfaces as
        // ClassCastException on the first invoke, not at construction. A null obj2 throws
        // NullPointerException on unboxing.
        switch (kind) {
            case 0: {
                return ContextMenuUiKt.g((PopupPositionProvider) this.first, (Function0) this.second, (Modifier) this.third, (ContextMenuColors) this.fourth, (Function1) this.content, flags, flagsExtra, (Composer) obj, ((Integer) obj2).intValue());
            }
            default: {
                return MaterialThemeKt.a((ColorScheme) this.first, (MotionScheme) this.second, (Shapes) this.third, (Typography) this.fourth, (Function2) this.content, flags, flagsExtra, (Composer) obj, ((Integer) obj2).intValue());
            }
        }
    }
}
