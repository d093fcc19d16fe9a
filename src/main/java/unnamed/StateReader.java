/*
 * Reads one Compose MutableState through one of sixteen static helpers, chosen by the selector and
 * packaged as a no-argument function. No result is cached here, so each invoke calls the helper
 * again at that moment. The helpers come from several app UI files and from library context menu
 * and tooltip code. All of them receive the same single state argument.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.internal.PlatformDefaultTextContextMenuProviders_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.material3.TooltipKt;
import androidx.compose.runtime.MutableState;

import app.postr.AccountUiKt;
import app.postr.AttachmentUiKt;
import app.postr.ComposerUiKt;
import app.postr.SettingsUiKt;

import kotlin.jvm.functions.Function0;

public final class StateReader implements Function0 {
    public final int lambdaId;
    public final MutableState state;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The selector and state are read into locals once, before the switch.
        int i = this.lambdaId;
        MutableState mutableState = this.state;
        switch (i) {
            case 0:
                return AccountUiKt.isQuickActionsStep(mutableState);
            case 1:
                return AccountUiKt.isQuickActionsStepShown(mutableState);
            case 2:
                return AndroidTextContextMenuToolbarProvider_androidKt.a(mutableState);
            case 3:
                return AttachmentUiKt.readBooleanState(mutableState);
            case 4:
                return BasicTextContextMenuProviderKt.d(mutableState);
            // Eight of the sixteen branches, selectors 5 to 12, call composer UI helpers with the
            // same state.
            case 5:
                return ComposerUiKt.noAccountError(mutableState);
            case 6:
                return ComposerUiKt.toActionUi(mutableState);
            case 7:
                return ComposerUiKt.readText(mutableState);
            case 8:
                return ComposerUiKt.collapsedSelection(mutableState);
            case 9:
                return ComposerUiKt.readValue(mutableState);
            case 10:
                return ComposerUiKt.isListNotEmpty(mutableState);
            case 11:
                return ComposerUiKt.isMentionPickerShown(mutableState);
            case 12:
                return ComposerUiKt.attachmentState(mutableState);
            case 13:
                return PlatformDefaultTextContextMenuProviders_androidKt.c(mutableState);
            case 14:
                return SettingsUiKt.readBooleanState(mutableState);
            // Selector 15 and any out-of-range value, such as a negative one, read the state
            // through the tooltip helper.
            default:
                return TooltipKt.f(mutableState);
        }
    }

    /**
     * The constructor takes the state before the selector, the reverse of the field declaration
     * order.
     */
    public StateReader(MutableState mutableState, int i) {
        this.lambdaId = i;
        this.state = mutableState;
    }
}
