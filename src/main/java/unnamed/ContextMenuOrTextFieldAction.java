package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter;

import kotlin.jvm.functions.Function0;

public final class ContextMenuOrTextFieldAction implements Function0 {
    /**
     * A single boolean passed unchanged as the first argument to either target. It is not a bit
     * set.
     */
    public final boolean flag;
    // Selects whether invoke targets the context menu or the text field
    public final int kind;
    public final Object target;

    public ContextMenuOrTextFieldAction(int kind, boolean flag, Object target) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        boolean flag = this.flag;
        Object obj = this.target;
        // 0 casts the target to a Function0 for the context menu. Any other value casts it to a
        // LegacyPlatformTextInputServiceAdapter. The constructor's target must match the selector,
        // or invoke throws ClassCastException.
        switch (i) {
            case 0: {
                return ContextMenuUiKt.d(flag, (Function0) obj);
            }
            default: {
                return CoreTextFieldKt.o(flag, (LegacyPlatformTextInputServiceAdapter) obj);
            }
        }
    }
}
