/*
 * Adapts a sheet value check into a single-argument function. The two flags, two suppliers and
 * change callback are captured once, and each call forwards them with the incoming SheetValue to a
 * SheetState companion helper, returning its result.
 */
package unnamed;

import androidx.compose.material3.SheetState;
import androidx.compose.material3.SheetValue;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SheetValueChangeHandler implements Function1 {
    public final boolean firstFlag;
    public final Function0 firstSupplier;
    public final Function0 secondSupplier;
    public final Function1 onValueChange;
    public final boolean secondFlag;

    public SheetValueChangeHandler(boolean firstFlag, Function0 firstSupplier, Function0 secondSupplier, Function1 onValueChange, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.firstSupplier = firstSupplier;
        this.secondSupplier = secondSupplier;
        this.onValueChange = onValueChange;
        this.secondFlag = secondFlag;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument goes fourth, between the second supplier and the change callback, and must
        // be a SheetValue or the cast throws.
        return SheetState.Companion.a(this.firstFlag, this.firstSupplier, this.secondSupplier, (SheetValue) obj, this.onValueChange, this.secondFlag);
    }
}
