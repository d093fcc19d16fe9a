/*
 * Binds a DictationController to a one-argument callback, with the controller passed first. Kind 0
 * forwards an ActivityResult to the MainScreen lambda, and any other kind forwards a Map to the
 * RequestPermission lambda.
 */
package unnamed;

import androidx.activity.result.ActivityResult;

import app.postr.DictationController;
import app.postr.PostrScreenKt;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class DictationResultHandler implements Function1 {
    public final DictationController controller;
    // Selects which result handler the call is forwarded to.
    public final int kind;

    public DictationResultHandler(DictationController dictationController, int i) {
        this.kind = i;
        this.controller = dictationController;
    }

    /**
     * The argument is cast to ActivityResult or Map according to kind. A kind paired with the
     * wrong argument type fails with ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0: {
                return PostrScreenKt.MainScreen$lambda$158(this.controller, (ActivityResult) p0);
            }
            default: {
                return PostrScreenKt.RequestPermission$lambda$0(this.controller, (Map) p0);
            }
        }
    }
}
