package unnamed;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonElevation;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Captures every button argument so the call can be replayed later from just the Composer and
 * Integer that invoke receives.
 */
public final class ButtonContentLambda implements Function2 {
    // Selects which button composable invoke forwards to
    public final int kind;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final Shape shape;
    public final ButtonColors colors;
    public final ButtonElevation elevation;
    public final BorderStroke border;
    public final PaddingValues contentPadding;
    public final MutableInteractionSource interactionSource;
    public final Function3 content;
    /**
     * flags and flagsExtra pass through unchanged to whichever ButtonKt function runs. They are
     * not the case selector.
     */
    public final int flags;
    public final int flagsExtra;

    public ButtonContentLambda(Function0 function, Modifier modifier, boolean enabled, Shape shape, ButtonColors buttonColors, ButtonElevation buttonElevation, BorderStroke borderStroke, PaddingValues paddingValues, MutableInteractionSource mutableInteractionSource, Function3 content, int flags, int flagsExtra, int kind) {
        this.kind = kind;
        this.onClick = function;
        this.modifier = modifier;
        this.enabled = enabled;
        this.shape = shape;
        this.colors = buttonColors;
        this.elevation = buttonElevation;
        this.border = borderStroke;
        this.contentPadding = paddingValues;
        this.interactionSource = mutableInteractionSource;
        this.content = content;
        this.flags = flags;
        this.flagsExtra = flagsExtra;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The three cases share one argument list and differ only in target: 0 calls b, 1 calls c,
        // and everything else calls a. Swapping flags and flagsExtra, or any two same-typed
        // arguments, still compiles, so the order has to be kept in step with ButtonKt by hand. A
        // null changed throws NullPointerException.
        switch (this.kind) {
            case 0: {
                return ButtonKt.b(this.onClick, this.modifier, this.enabled, this.shape, this.colors, this.elevation, this.border, this.contentPadding, this.interactionSource, this.content, flags, flagsExtra, (Composer) composer, ((Integer) changed).intValue());
            }
            case 1: {
                return ButtonKt.c(this.onClick, this.modifier, this.enabled, this.shape, this.colors, this.elevation, this.border, this.contentPadding, this.interactionSource, this.content, flags, flagsExtra, (Composer) composer, ((Integer) changed).intValue());
            }
            default: {
                return ButtonKt.a(this.onClick, this.modifier, this.enabled, this.shape, this.colors, this.elevation, this.border, this.contentPadding, this.interactionSource, this.content, flags, flagsExtra, (Composer) composer, ((Integer) changed).intValue());
            }
        }
    }
}
