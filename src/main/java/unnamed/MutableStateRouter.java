/*
 * Closes over a callback and a MutableState and exposes them as a single-argument function; the
 * later argument is either a TextRange or a String, and kind decides which handler receives all
 * three values.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextRange;

import app.postr.ComposerUiKt;
import app.postr.SettingsUiKt;

import kotlin.jvm.functions.Function1;

public final class MutableStateRouter implements Function1 {
    // 0 handles a selected text range, anything else a changed input string.
    public final int kind;
    public final Function1 callback;
    public final MutableState state;

    public MutableStateRouter(Function1 function1, MutableState mutableState, int kind) {
        this.kind = kind;
        this.callback = function1;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ComposerUiKt.mentionRangeSelected(this.callback, this.state, (TextRange) obj);
            // Reached for any kind but 0; passing a TextRange here throws ClassCastException at
            // the String cast.
            default:
                return SettingsUiKt.onHexInputChanged(this.callback, this.state, (String) obj);
        }
    }
}
