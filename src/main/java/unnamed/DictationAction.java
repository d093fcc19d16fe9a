/*
 * Binds a DictationController to one of two PostrScreenKt completion requests so it can be handed
 * over as a no-argument callback. Kind 0 requests the paste completion, and any other value
 * requests the post completion.
 */
package unnamed;

import app.postr.DictationController;
import app.postr.PostrScreenKt;

import kotlin.jvm.functions.Function0;

public final class DictationAction implements Function0 {
    public final DictationController controller;
    // Selects which dictation callback invoke runs
    public final int kind;

    public DictationAction(DictationController dictationController, int kind) {
        this.kind = kind;
        this.controller = dictationController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return PostrScreenKt.requestPasteCompletion(this.controller);
            }
            default: {
                return PostrScreenKt.requestPostCompletion(this.controller);
            }
        }
    }
}
