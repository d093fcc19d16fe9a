/*
 * Two-argument function that stores the parameters of a composable call. When invoked with a
 * Composer and an Integer of change flags, it calls AttachmentUiKt.restartFullScreenAttachment for
 * mode 0 or ComposerUiKt.mentionSuggestionList for any other mode. The stored values are forwarded
 * together with the two call arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import app.postr.AttachmentUiKt;
import app.postr.ComposerAttachment;
import app.postr.ComposerUiKt;

import java.util.List;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposerContentFunction implements Function2 {
    /**
     * These untyped fields are cast according to mode. In mode 0, target is a ComposerAttachment
     * and both extra and callback are Function0. In any other mode, target is a List, extra is a
     * Set and callback is a Function1. A mismatch throws ClassCastException on invoke.
     */
    public final Function callback;
    public final Object target;
    public final Object extra;
    public final boolean flag;
    /**
     * changed is fixed at construction and is passed as a separate int beside the per-call flags;
     * the two values are not combined here.
     */
    public final int changed;
    public final int mode;

    public ComposerContentFunction(Object target, boolean flag, Object extra, Function callback, int changed, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.mode) {
            case 0:
                // changedFlags is unboxed with intValue, so a null second argument throws
                // NullPointerException before the composable helper is called.
                return AttachmentUiKt.restartFullScreenAttachment((ComposerAttachment) this.target, this.flag, (Function0) this.extra, (Function0) this.callback, this.changed, (Composer) composer, ((Integer) changedFlags).intValue());
            default:
                return ComposerUiKt.mentionSuggestionList((List) this.target, this.flag, (Set) this.extra, (Function1) this.callback, this.changed, (Composer) composer, ((Integer) changedFlags).intValue());
        }
    }
}
