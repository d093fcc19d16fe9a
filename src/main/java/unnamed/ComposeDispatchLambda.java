/*
 * Packs the captured arguments of a composable call into an object that can be run later with a
 * Composer and an Integer. The constructor stores three values and the selector. invoke forwards
 * receiver, arg1, arg2 and then its own two arguments, in that order, to the target for kind, and
 * returns that target's result.
 */
package unnamed;

import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.material3.BasicAlertDialogOverrideScope;
import androidx.compose.material3.DefaultBasicAlertDialogOverride;
import androidx.compose.material3.SheetDefaultsKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import app.postr.AccountUiKt;
import app.postr.LoginIssue;
import app.postr.PostrScreenKt;
import app.postr.ProfileMetadata;
import app.postr.SettingsUiKt;
import app.postr.ThemeSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One Function2 that stands in for several composable calls. kind picks which one runs, and
 * receiver, arg1 and arg2 are captured once and passed through unchanged on every call.
 */
public final class ComposeDispatchLambda implements Function2 {
    /**
     * The selector is read on every invoke and is final, so an instance always runs the same
     * target.
     */
    public final int kind;
    public final Object receiver;
    public final Object arg1;
    /**
     * This int is fixed at construction and forwarded as is in every branch, so it cannot differ
     * between calls on one instance.
     */
    public final int arg2;

    /**
     * Parameter order differs from field order because kind comes last. Since arg2 and kind are
     * both int, swapping them at a call site still compiles but selects the wrong branch.
     */
    public ComposeDispatchLambda(final Object receiver, final Object arg1, final int arg2, final int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Each branch casts receiver and arg1 to the types its target expects. If kind is paired
     * with the wrong captured values, the call fails with ClassCastException when invoked, not
     * when the object is built.
     */
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Every branch casts the first invocation argument to Composer and the second to Integer,
        // so callers must supply those types whatever kind is. A null passes either cast and
        // reaches the target as null.
        switch (this.kind) {
            // Any kind outside 0 to 11, including negatives, lands here, so an unknown selector
            // quietly calls Transition.a instead of failing.
            default: {
                return Transition.a((Transition)this.receiver, this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 11: {
                return TextKt.b((TextStyle)this.receiver, (Function2)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 10: {
                // Kind 10 expects a ColumnScope as the receiver and a Function2 as arg1.
                return SheetDefaultsKt.d((ColumnScope)this.receiver, (Function2)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 9: {
                // Kinds 8 and 9 call the application's own screens rather than library code. Kind
                // 9 needs arg1 to be a Function1, while kind 8 needs a Function0.
                return SettingsUiKt.themeSettingsSection((ThemeSettings)this.receiver, (Function1)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 8: {
                return PostrScreenKt.loginIssueNotice((LoginIssue)this.receiver, (Function0)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 7: {
                return DefaultTextContextMenuDropdownProvider_androidKt.b((TextContextMenuSession)this.receiver, (TextContextMenuData)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 6: {
                return DefaultBasicAlertDialogOverride.a((DefaultBasicAlertDialogOverride)this.receiver, (BasicAlertDialogOverrideScope)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 5: {
                return ContextMenuScope.b((ContextMenuScope)this.receiver, (ContextMenuColors)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 4: {
                // Kind 4 expects an array of ProvidedValue, while kind 3 expects a single
                // ProvidedValue. Handing an array to kind 3, or the reverse, fails at the cast.
                return CompositionLocalKt.b((ProvidedValue[])this.receiver, (Function2)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 3: {
                return CompositionLocalKt.a((ProvidedValue)this.receiver, (Function2)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 2: {
                // Kind 2 and the default branch forward arg1 without any cast, so any object type
                // is accepted for it there.
                return ComposableLambdaImpl.e((ComposableLambdaImpl)this.receiver, this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 1: {
                return CanvasKt.a((Modifier)this.receiver, (Function1)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
            case 0: {
                // Kind 0 is the only branch whose receiver is a String. A null receiver passes the
                // cast and reaches profileHeader as null.
                return AccountUiKt.profileHeader((String)this.receiver, (ProfileMetadata)this.arg1, this.arg2, (Composer)o, (Integer)o2);
            }
        }
    }
}
