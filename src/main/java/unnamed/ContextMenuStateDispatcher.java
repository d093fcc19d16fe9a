/*
 * Routes a one-argument callback to one of four static targets chosen by a selector, always
 * passing the stored MutableState as the first argument. Selectors 0 to 2 treat the argument as
 * LayoutCoordinates; every other value treats it as a String passed to
 * SettingsUiKt.onRelayInputChanged.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.internal.PlatformDefaultTextContextMenuProviders_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;

import app.postr.SettingsUiKt;

import kotlin.jvm.functions.Function1;

public final class ContextMenuStateDispatcher implements Function1 {
    public final int selector;
    public final MutableState state;

    public ContextMenuStateDispatcher(MutableState mutableState, int i) {
        this.selector = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return AndroidTextContextMenuToolbarProvider_androidKt.d(this.state, (LayoutCoordinates) obj);
            case 1:
                return BasicTextContextMenuProviderKt.b(this.state, (LayoutCoordinates) obj);
            case 2:
                return PlatformDefaultTextContextMenuProviders_androidKt.b(this.state, (LayoutCoordinates) obj);
            default:
                // Any selector above 2 or below 0 lands here, so the argument must then be a
                // String or the cast throws ClassCastException.
                return SettingsUiKt.onRelayInputChanged(this.state, (String) obj);
        }
    }
}
