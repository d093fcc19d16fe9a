/*
 * Adapts a composable call to a Function2 taking a Composer and an Integer: the modifier, content
 * lambda and flags captured at construction are forwarded, together with the composer and flags
 * given at call time, to one of two provider functions.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.internal.PlatformDefaultTextContextMenuProviders_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class ContextMenuProviderContent implements Function2 {
    // 0 uses the dropdown provider, anything else the platform default providers.
    public final int kind;
    public final Modifier modifier;
    public final Function2 content;
    /**
     * Flags fixed at construction and passed unchanged next to the per-call flags received in
     * invoke.
     */
    public final int changed;

    /**
     * Takes kind as the last argument, unlike the field order, so callers must pass it fourth.
     */
    public ContextMenuProviderContent(Modifier modifier, Function2 function2, int changed, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.content = function2;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // A second argument that is not an Integer throws ClassCastException here, before any
        // provider runs.
        int changedFlags = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                return DefaultTextContextMenuDropdownProvider_androidKt.h(this.modifier, this.content, this.changed, composer, changedFlags);
            default:
                return PlatformDefaultTextContextMenuProviders_androidKt.a(this.modifier, this.content, this.changed, composer, changedFlags);
        }
    }
}
