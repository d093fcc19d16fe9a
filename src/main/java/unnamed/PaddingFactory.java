/*
 * Captures two floats and, on invoke, returns the padding that PaddingKt builds from them, passing
 * them in their stored order.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingKt;

import kotlin.jvm.functions.Function1;

public final class PaddingFactory implements Function1 {
    public final float first;
    public final float second;

    public PaddingFactory(float first, float second) {
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only a null argument yields padding; any other argument is rejected.
        if (obj == null) {
            return PaddingKt.a(this.first, this.second);
        }
        // No padding is built for non-null input. Control goes to the thrower helper in the same
        // package first.
        UnexpectedValueThrower.throwClassCast();
        return null;
    }
}
