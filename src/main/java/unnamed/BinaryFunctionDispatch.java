/*
 * Turns a stored two-argument Kotlin function into another Function2. Invoke forwards both call
 * arguments, together with the stored function, to one of two static helpers picked by the
 * selector.
 */
package unnamed;

import androidx.compose.runtime.saveable.ListSaverKt;
import androidx.compose.runtime.saveable.SaverScope;

import com.vitorpamplona.quartz.utils.concurrent.ConcurrentMap;

import kotlin.jvm.functions.Function2;

public final class BinaryFunctionDispatch implements Function2 {
    public final int lambdaId;
    public final Function2 function;

    public BinaryFunctionDispatch(int i, Function2 function2) {
        this.lambdaId = i;
        this.function = function2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object other) {
        switch (this.lambdaId) {
            case 0:
                return ConcurrentMap.b(this.function, obj, other);
            // Every selector other than 0 reaches this branch. The first argument is cast to
            // SaverScope, so any other value throws ClassCastException.
            default:
                return ListSaverKt.a(this.function, (SaverScope) obj, other);
        }
    }
}
