/*
 * Packs a kind code and two captured values into one two-argument function, so several different
 * callbacks can share a single class. When invoked, the kind selects the target; the captured
 * receiver and argument go first, then the two call-time arguments. For the composable kinds the
 * first call-time argument is a Composer and the second a boxed Integer. The fields are set once
 * in the constructor and never change, so each instance always forwards to the same target.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.postr.ComposerUiKt;
import app.postr.SettingsUiKt;
import app.postr.ThemePreset;
import app.postr.ThemeSettings;

import com.vitorpamplona.quartz.nip01Core.tags.events.ETag;
import com.vitorpamplona.quartz.nip10Notes.tags.PositionalKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeDispatch2 implements Function2 {
    /**
     * Values 0 to 3 each pick one branch in invoke; any other value, including negatives, takes
     * the default branch.
     */
    public final int kind;
    /**
     * Their real types depend on kind, and the casts in invoke throw ClassCastException if they do
     * not match it.
     */
    public final Object receiver;
    public final Object argument;

    public ComposeDispatch2(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) first;
                // In kinds 0, 1 and 3 the second call-time argument is unboxed, so a null there
                // throws NullPointerException before the target runs.
                return ComposerUiKt.ComposeFunctionState((Function0) receiver, (MutableState) argument, composer, ((Integer) second).intValue());
            case 1:
                Composer menuComposer = (Composer) first;
                return DefaultTextContextMenuDropdownProvider_androidKt.f((TextContextMenuDataProvider) receiver, (TextContextMenuSession) argument, menuComposer, ((Integer) second).intValue());
            case 2:
                // Kind 2 takes no Composer: the two captured values and both call-time values must
                // all be ETag instances.
                return PositionalKt.a((ETag) receiver, (ETag) argument, (ETag) first, (ETag) second);
            case 3:
                Composer settingsComposer = (Composer) first;
                return SettingsUiKt.presetSwatch((ThemePreset) receiver, (ThemeSettings) argument, settingsComposer, ((Integer) second).intValue());
            default:
                // The call-time arguments reach the target in reverse order, with the Context
                // before the menu builder scope.
                TextContextMenuBuilderScope textContextMenuBuilderScope = (TextContextMenuBuilderScope) first;
                Context context = (Context) second;
                return TextFieldSelectionManager_androidKt.l((TextFieldSelectionManager) receiver, (CoroutineScope) argument, context, textContextMenuBuilderScope);
        }
    }
}
