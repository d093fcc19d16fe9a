/*
 * Wraps a Function1 callback as a no-argument Function0; invoke passes the stored callback to one
 * of three composer helpers chosen by kind and returns whatever that helper returns.
 */
package unnamed;

import app.postr.ComposerUiKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ComposerUiThunk implements Function0 {
    // Selects which composer callback wrapper is invoked.
    public final int kind;
    public final Function1 callback;

    public ComposerUiThunk(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ComposerUiKt.notifyPrimaryAction(this.callback);
            case 1:
                return ComposerUiKt.notifySecondaryAction(this.callback);
            // Every kind other than 0 and 1, negatives included, takes this path.
            default:
                return ComposerUiKt.notifyDismissAction(this.callback);
        }
    }
}
