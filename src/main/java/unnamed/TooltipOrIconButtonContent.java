/*
 * Packs the arguments of one of two composable calls into a Function2 so the call can be replayed
 * once a Composer and flags arrive. Each constructor fixes kind and stores its arguments in shared
 * Object fields whose meaning depends on kind; invoke casts them back to the types its branch
 * needs. The two constructors must therefore stay in step with the casts in invoke, or the wrong
 * branch throws ClassCastException.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.window.PopupPositionProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class TooltipOrIconButtonContent implements Function2 {
    // 0 renders a basic tooltip, anything else an icon button.
    public final int kind;
    /**
     * Flags captured at construction, passed next to the per-call flags given to invoke.
     */
    public final int changed;
    /**
     * Holds a PopupPositionProvider for kind 0 and a Modifier for kind 1.
     */
    public final Object positionOrModifier;
    public final Function0 action;
    /**
     * Holds the TooltipState for kind 0 and the Shape for kind 1.
     */
    public final Object stateOrShape;
    public final boolean flag;
    /**
     * Holds a CoroutineScope for kind 0 and IconButtonColors for kind 1.
     */
    public final Object scopeOrColors;
    /**
     * Holds a MutableState for kind 0 and a MutableInteractionSource for kind 1.
     */
    public final Object holderOrInteractions;
    public final Function2 content;

    /**
     * Stores each argument in a shared slot by position; moving a value to another slot breaks the
     * kind 0 casts in invoke.
     */
    public TooltipOrIconButtonContent(PopupPositionProvider popupPositionProvider, TooltipState tooltipState, Function0 action, CoroutineScope coroutineScope, boolean flag, MutableState mutableState, Function2 content, int changed) {
        this.kind = 0;
        this.positionOrModifier = popupPositionProvider;
        this.stateOrShape = tooltipState;
        this.action = action;
        this.scopeOrColors = coroutineScope;
        this.flag = flag;
        this.holderOrInteractions = mutableState;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Sets kind 1 and fills the same slots with the icon button's arguments, which the default
     * branch of invoke reads back.
     */
    public TooltipOrIconButtonContent(Modifier modifier, Function0 action, boolean flag, Shape shape, IconButtonColors iconButtonColors, MutableInteractionSource mutableInteractionSource, Function2 content, int changed) {
        this.kind = 1;
        this.positionOrModifier = modifier;
        this.action = action;
        this.flag = flag;
        this.stateOrShape = shape;
        this.scopeOrColors = iconButtonColors;
        this.holderOrInteractions = mutableInteractionSource;
        this.content = content;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        PopupPositionProvider popupPositionProvider;
        TooltipState tooltipState;
        CoroutineScope coroutineScope;
        MutableState mutableState;
        switch (this.kind) {
            case 0:
                popupPositionProvider = (PopupPositionProvider) this.positionOrModifier;
                tooltipState = (TooltipState) this.stateOrShape;
                coroutineScope = (CoroutineScope) this.scopeOrColors;
                mutableState = (MutableState) this.holderOrInteractions;
                return BasicTooltipKt.b(popupPositionProvider, tooltipState, this.action, coroutineScope, this.flag, mutableState, this.content, this.changed, (Composer) composerArg, (Integer) changedArg);
            default:
                // Any kind other than 0 reaches here; a second argument that is not an Integer
                // throws ClassCastException.
                Composer composer = (Composer) composerArg;
                int changedFlags = (Integer) changedArg;
                return IconButtonKt.a((Modifier) this.positionOrModifier, this.action, this.flag, (Shape) this.stateOrShape, (IconButtonColors) this.scopeOrColors, (MutableInteractionSource) this.holderOrInteractions, this.content, this.changed, composer, changedFlags);
        }
    }
}
