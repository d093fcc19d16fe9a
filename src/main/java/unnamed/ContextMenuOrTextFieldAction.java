/*
 * Holds a flag and an untyped target, and on invoke passes both either to a context menu function
 * or to a text field function, depending on kind.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter;

import kotlin.jvm.functions.Function0;

public final class ContextMenuOrTextFieldAction implements Function0 {
    public final boolean flag;
    // Selects whether invoke targets the context menu or the text field
    public final int kind;
    /**
     * Its required type depends on kind: a Function0 for kind 0 and a
     * LegacyPlatformTextInputServiceAdapter for any other value. A mismatch is only caught as
     * ClassCastException inside invoke.
     */
    public final Object target;

    public ContextMenuOrTextFieldAction(int kind, boolean flag, Object target) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ContextMenuUiKt.d(this.flag, (Function0) this.target);
            }
            default: {
                return CoreTextFieldKt.o(this.flag, (LegacyPlatformTextInputServiceAdapter) this.target);
            }
        }
    }
}
