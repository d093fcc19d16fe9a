/*
 * Adapts an untyped eight-argument Function8 call to ComposableSingletons$ContextMenuUiKt.b. Each
 * argument is cast, in order, to the type that target takes, and the target's result is returned.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ComposableSingletons$ContextMenuUiKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function8;

public final class ContextMenuItemLambda implements Function8 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8) {
        // Position matters here. obj3 and obj8 are unboxed, so a null in either throws
        // NullPointerException, and a wrong-typed argument throws ClassCastException before the
        // target runs.
        return ComposableSingletons$ContextMenuUiKt.b((Modifier) obj, (String) obj2, ((Boolean) obj3).booleanValue(), (ContextMenuColors) obj4, (Function3) obj5, (Function0) obj6, (Composer) obj7, ((Integer) obj8).intValue());
    }
}
