/*
 * A Function3 that multiplexes eight unrelated three-argument callbacks behind one class: kind
 * selects the target, and the two captured objects are cast to whatever that target needs. Five
 * kinds are composable bodies taking a scope or modifier, a Composer and a boxed Integer. Two take
 * a Throwable, a value and a coroutine context, and one takes a span style and two Integers.
 */
package unnamed;

import android.text.Spannable;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.IndicationKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.FlowRowScope;
import androidx.compose.foundation.text.TextFieldPressGestureFilterKt;
import androidx.compose.foundation.text.selection.SelectionMagnifierKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.platform.extensions.SpannableExtensions_androidKt;

import app.postr.SettingsUiKt;
import app.postr.ThemeSettings;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;

// Shared three-argument lambda; kind selects which body runs.
public final class SwitchFunction3 implements Function3 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Both constructors store first and second the same way; the second constructor only narrows
     * first to Function1 in its signature.
     */
    public SwitchFunction3(int kind, Object first, Object second) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public SwitchFunction3(Function1 function1, int kind, Object second) {
        this.kind = kind;
        this.second = second;
        this.first = function1;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 3 share a shape: a captured target and value, plus the Throwable,
                // value and coroutine context supplied at call time.
                return BufferedChannel.a((Function1) this.first, this.second, (Throwable) p1, p2, (CoroutineContext) p3);
            case 1:
                return ContextMenuUiKt.e((Function1) this.first, (ContextMenuColors) this.second, (ColumnScope) p1, (Composer) p2, (Integer) p3);
            case 2:
                return IndicationKt.b((Indication) this.first, (InteractionSource) this.second, (Modifier) p1, (Composer) p2, (Integer) p3);
            case 3:
                return MutexImpl.c((MutexImpl) this.first, this.second, (Throwable) p1, p2, (CoroutineContext) p3);
            case 4:
                // second is passed before first here, the reverse of the other branches, so first
                // must hold the Function1 and second the Function0.
                return SelectionMagnifierKt.a((Function0) this.second, (Function1) this.first, (Modifier) p1, (Composer) p2, (Integer) p3);
            case 5:
                return SettingsUiKt.themeOptionsRow((ThemeSettings) this.second, (Function1) this.first, (FlowRowScope) p1, (Composer) p2, (Integer) p3);
            case 6:
                // p2 and p3 are cast to Integer and passed boxed: a null reaches the target as
                // null, and any other number type fails the cast.
                return SpannableExtensions_androidKt.a((Spannable) this.first, (Function4) this.second, (SpanStyle) p1, (Integer) p2, (Integer) p3);
            default:
                // Taken for any kind above 6 or below 0.
                return TextFieldPressGestureFilterKt.b((Function1) this.first, (MutableInteractionSource) this.second, (Modifier) p1, (Composer) p2, (Integer) p3);
        }
    }
}
