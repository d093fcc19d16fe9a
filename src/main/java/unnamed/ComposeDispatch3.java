/*
 * Packs many three-argument functions into one Function3 class: each instance holds a fixed
 * integer kind, and invoke switches on it, casts its three Object arguments to the types the
 * chosen target expects, and returns that target's result. The kinds fall into groups by argument
 * shape. Kinds 0 and 1 take a measure scope, a measurable and constraints. Kinds 5 to 8 and 24
 * take a Function2, a Composer and an Integer, and kind 23 takes context menu colors. Every other
 * kind takes a RowScope, a Composer and an Integer.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ComposableSingletons$ContextMenuUiKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.text.ComposableSingletons$BasicTextFieldKt;
import androidx.compose.foundation.text.ComposableSingletons$CoreTextFieldKt;
import androidx.compose.material3.internal.AccessibilityUtilKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import app.postr.ComposableSingletons$AttachmentUiKt;
import app.postr.ComposableSingletons$ComposerUiKt;
import app.postr.ComposableSingletons$MainActivityKt;
import app.postr.ComposableSingletons$SettingsUiKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The kind is final and the class holds no other state, so an instance reaches the same target on
 * every call.
 */
public final class ComposeDispatch3 implements Function3 {
    // Selects which lambda body the call is forwarded to.
    public final int kind;

    /**
     * Accepts any int. Values 0 to 28 each pick their own case, and every other value, including
     * negatives and anything above 28, reaches the default branch.
     */
    public ComposeDispatch3(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p0, Object p1, Object p2) {
        // Each branch casts before calling, so arguments whose runtime types do not match the
        // chosen kind's target fail with ClassCastException before the target runs. A null
        // argument passes the cast unchanged.
        switch (this.kind) {
            case 0: {
                // Kinds 0 and 1 share the same argument shape and differ only in which
                // AccessibilityUtilKt member they call.
                return AccessibilityUtilKt.f((MeasureScope) p0, (Measurable) p1, (Constraints) p2);
            }
            case 1: {
                return AccessibilityUtilKt.d((MeasureScope) p0, (Measurable) p1, (Constraints) p2);
            }
            case 2: {
                // Kinds 2 to 4 pass the row scope, composer and Integer in the same order to
                // AttachmentUiKt lambdas 1, 7 and 8.
                return ComposableSingletons$AttachmentUiKt.composableLambda_1((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 3: {
                return ComposableSingletons$AttachmentUiKt.composableLambda_7((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 4: {
                return ComposableSingletons$AttachmentUiKt.composableLambda_8((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 5: {
                // Kind numbers here do not follow member order: kind 5 reaches c, kind 6 reaches
                // d, kind 7 reaches a and kind 8 reaches b. Read each case to find a kind's
                // target.
                return ComposableSingletons$BasicTextFieldKt.c((Function2) p0, (Composer) p1, (Integer) p2);
            }
            case 6: {
                return ComposableSingletons$BasicTextFieldKt.d((Function2) p0, (Composer) p1, (Integer) p2);
            }
            case 7: {
                return ComposableSingletons$BasicTextFieldKt.a((Function2) p0, (Composer) p1, (Integer) p2);
            }
            case 8: {
                return ComposableSingletons$BasicTextFieldKt.b((Function2) p0, (Composer) p1, (Integer) p2);
            }
            case 9: {
                // Kinds 9 to 22 all reach ComposerUiKt lambdas, but the lambda numbers skip
                // values. Kind 9 reaches composableLambda_12 while kind 10 reaches
                // composableLambda_21, so no fixed offset maps kind to lambda.
                return ComposableSingletons$ComposerUiKt.composableLambda_12((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 10: {
                return ComposableSingletons$ComposerUiKt.composableLambda_21((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 11: {
                return ComposableSingletons$ComposerUiKt.composableLambda_26((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 12: {
                return ComposableSingletons$ComposerUiKt.composableLambda_27((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 13: {
                return ComposableSingletons$ComposerUiKt.composableLambda_28((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 14: {
                return ComposableSingletons$ComposerUiKt.composableLambda_30((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 15: {
                return ComposableSingletons$ComposerUiKt.composableLambda_31((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 16: {
                return ComposableSingletons$ComposerUiKt.composableLambda_32((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 17: {
                return ComposableSingletons$ComposerUiKt.composableLambda_33((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 18: {
                return ComposableSingletons$ComposerUiKt.composableLambda_34((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 19: {
                return ComposableSingletons$ComposerUiKt.composableLambda_38((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 20: {
                return ComposableSingletons$ComposerUiKt.composableLambda_39((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 21: {
                return ComposableSingletons$ComposerUiKt.composableLambda_42((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 22: {
                return ComposableSingletons$ComposerUiKt.composableLambda_43((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 23: {
                return ComposableSingletons$ContextMenuUiKt.a((ContextMenuColors) p0, (Composer) p1, (Integer) p2);
            }
            case 24: {
                // Kind 24 has the same Function2, Composer, Integer shape as kinds 5 to 8 but
                // targets the CoreTextField singletons.
                return ComposableSingletons$CoreTextFieldKt.a((Function2) p0, (Composer) p1, (Integer) p2);
            }
            case 25: {
                return ComposableSingletons$MainActivityKt.composableLambda_1((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 26: {
                return ComposableSingletons$SettingsUiKt.composableLambda_20((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 27: {
                return ComposableSingletons$SettingsUiKt.composableLambda_23((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            case 28: {
                return ComposableSingletons$SettingsUiKt.composableLambda_24((RowScope) p0, (Composer) p1, (Integer) p2);
            }
            default: {
                // Any kind not matched above lands here. Kind 29, and also kind 30 or kind -1, all
                // call SettingsUiKt.composableLambda_25.
                return ComposableSingletons$SettingsUiKt.composableLambda_25((RowScope) p0, (Composer) p1, (Integer) p2);
            }
        }
    }
}
