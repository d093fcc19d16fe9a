/*
 * Captures a boolean, two objects and an int, and turns them into a Function2 that Compose calls
 * with a Composer and an Integer. The kind picks one of three composable targets, and the stored
 * objects are cast to that target's types. The first constructor fixes kind 0, a selection handle
 * taking a Modifier and a Function0; the second constructor takes the kind explicitly. Kind 1
 * needs a String and a Function0, and any other kind needs a ResolvedTextDirection and a
 * TextFieldSelectionManager.
 */
package unnamed;

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.style.ResolvedTextDirection;

import app.postr.ComposerUiKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SelectionHandleComposable implements Function2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    public final boolean flag;
    public final Object first;
    public final Object second;
    /**
     * This int is passed through unchanged on every kind, placed after the stored values and
     * before the Composer.
     */
    public final int extra;

    public SelectionHandleComposable(Modifier modifier, Function0 function0, boolean flag, int extra) {
        this.kind = 0;
        this.first = modifier;
        this.second = function0;
        this.flag = flag;
        this.extra = extra;
    }

    /**
     * In this form the kind is given, and it must match the types passed in first and second.
     */
    public SelectionHandleComposable(boolean flag, Object first, Object second, int extra, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0: {
                // The Integer argument is unboxed with intValue in every branch, so a null second
                // argument throws NullPointerException.
                return AndroidSelectionHandles_androidKt.d((Modifier) this.first, (Function0) this.second, this.flag, this.extra, (Composer) p0, ((Integer) p1).intValue());
            }
            case 1: {
                return ComposerUiKt.PasteTextButton$lambda$166(this.flag, (String) this.first, (Function0) this.second, this.extra, (Composer) p0, ((Integer) p1).intValue());
            }
            default: {
                return TextFieldSelectionManagerKt.c(this.flag, (ResolvedTextDirection) this.first, (TextFieldSelectionManager) this.second, this.extra, (Composer) p0, ((Integer) p1).intValue());
            }
        }
    }
}
