/*
 * Wraps a Function0 and a MutableState into a no-argument callback. Invoke hands both stored
 * values to a ComposerUiKt lambda: the BechShowcase one for kind 0, the EnablePermissionsCard one
 * for any other kind.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import app.postr.ComposerUiKt;

import kotlin.jvm.functions.Function0;

public final class ComposerActionFunction implements Function0 {
    public final Function0 function;
    public final MutableState state;
    // Selects which action the call is forwarded to.
    public final int kind;

    /**
     * The same function and state go to the target on every call, so repeated invocations act on
     * one MutableState.
     */
    public ComposerActionFunction(Function0 function0, MutableState mutableState, int i) {
        this.kind = i;
        this.function = function0;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ComposerUiKt.BechShowcase$lambda$11$lambda$5$lambda$1$lambda$0(this.function, this.state);
            }
            default: {
                return ComposerUiKt.EnablePermissionsCard$lambda$174$lambda$173(this.function, this.state);
            }
        }
    }
}
