/*
 * Binds an Android text context menu toolbar provider to a one-argument callback. The kind picks
 * one of four static targets, and each receives the provider first and the call-time argument
 * second.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToolbarProviderFunction implements Function1 {
    public final int kind;
    public final AndroidTextContextMenuToolbarProvider provider;

    public ToolbarProviderFunction(AndroidTextContextMenuToolbarProvider androidTextContextMenuToolbarProvider, int kind) {
        this.kind = kind;
        this.provider = androidTextContextMenuToolbarProvider;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only kind 0 casts the argument, to Function0; kinds 1 and 2 pass it on untyped, and any
        // other kind expects a DisposableEffectScope.
        switch (this.kind) {
            case 0:
                return AndroidTextContextMenuToolbarProvider.h(this.provider, (Function0) obj);
            case 1:
                return AndroidTextContextMenuToolbarProvider.c(this.provider, obj);
            case 2:
                return AndroidTextContextMenuToolbarProvider.f(this.provider, obj);
            default:
                return AndroidTextContextMenuToolbarProvider_androidKt.c(this.provider, (DisposableEffectScope) obj);
        }
    }
}
