/*
 * Function that expects only a null argument and answers it with PaddingKt.c applied to the stored
 * padding.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingKt;

import kotlin.jvm.functions.Function1;

public final class PaddingFunction implements Function1 {
    public final float padding;

    public PaddingFunction(float f) {
        this.padding = f;
    }

    @Override
    public final Object invoke(Object obj) {
        if (obj == null) {
            return PaddingKt.c(this.padding);
        }
        // A non-null argument goes to ArgumentChecks.unexpectedArgument instead, and if that call
        // returns, the result is null.
        ArgumentChecks.unexpectedArgument();
        return null;
    }
}
