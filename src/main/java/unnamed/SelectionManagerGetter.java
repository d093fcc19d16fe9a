/*
 * Binds one TextFieldSelectionManager to a no-argument callback. Invoke forwards the manager to
 * one of eight static helpers and returns that helper's result. Kinds 0 to 4 reach
 * TextFieldSelectionManagerKt, and kinds 5 and 6 reach TextFieldSelectionManager_androidKt. Kind 7
 * and any kind outside 0 to 6 take the last branch.
 */
package unnamed;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;

import kotlin.jvm.functions.Function0;

public final class SelectionManagerGetter implements Function0 {
    // Selects which action the call is forwarded to.
    public final int kind;
    public final TextFieldSelectionManager manager;

    public SelectionManagerGetter(TextFieldSelectionManager textFieldSelectionManager, int i) {
        this.kind = i;
        this.manager = textFieldSelectionManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Kind numbers do not follow member letters: kind 0 reaches f, kind 1 reaches a
                // and kind 4 reaches b. Read each case to find a kind's target.
                return TextFieldSelectionManagerKt.f(this.manager);
            }
            case 1: {
                return TextFieldSelectionManagerKt.a(this.manager);
            }
            case 2: {
                return TextFieldSelectionManagerKt.e(this.manager);
            }
            case 3: {
                return TextFieldSelectionManagerKt.d(this.manager);
            }
            case 4: {
                return TextFieldSelectionManagerKt.b(this.manager);
            }
            case 5: {
                return TextFieldSelectionManager_androidKt.h(this.manager);
            }
            case 6: {
                return TextFieldSelectionManager_androidKt.e(this.manager);
            }
            default: {
                return TextFieldSelectionManager_androidKt.b(this.manager);
            }
        }
    }
}
