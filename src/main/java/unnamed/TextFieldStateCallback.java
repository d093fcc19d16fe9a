/*
 * Binds one LegacyTextFieldState to a one-argument callback. The kind fixes both the expected
 * argument type and the helper it reaches. Kind 0 takes LayoutCoordinates, kind 1 takes a
 * TextFieldValue, kinds 2 and 3 take an ImeAction, and any other kind takes a Boolean. The state
 * always goes first, and the helper's result is returned as is.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.TextFieldPointerModifier_commonKt;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.input.ImeAction;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.functions.Function1;

public final class TextFieldStateCallback implements Function1 {
    // Selects which callback the call is forwarded to.
    public final int kind;
    public final LegacyTextFieldState state;

    public TextFieldStateCallback(LegacyTextFieldState legacyTextFieldState, int i) {
        this.kind = i;
        this.state = legacyTextFieldState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0: {
                return CoreTextFieldKt.s(this.state, (LayoutCoordinates) p0);
            }
            case 1: {
                return LegacyTextFieldState.a(this.state, (TextFieldValue) p0);
            }
            case 2: {
                // Kinds 2 and 3 both take an ImeAction but reach different LegacyTextFieldState
                // members, c and b, so swapping them changes behavior.
                return LegacyTextFieldState.c(this.state, (ImeAction) p0);
            }
            case 3: {
                return LegacyTextFieldState.b(this.state, (ImeAction) p0);
            }
            default: {
                return TextFieldPointerModifier_commonKt.b(this.state, (Boolean) p0);
            }
        }
    }
}
