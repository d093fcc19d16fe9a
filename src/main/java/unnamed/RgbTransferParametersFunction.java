/*
 * Binds one TransferParameters to one of the Rgb.Companion functions, so the pair can be passed
 * around as a single DoubleFunction of the input value.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;

/**
 * Implements the primitive DoubleFunction, so calls avoid boxing. The shared parameters go to
 * whichever Rgb.Companion function the selector picks. Selectors 0 to 6 are explicit, and 7 or any
 * other value falls to the default.
 */
public final class RgbTransferParametersFunction implements DoubleFunction {
    public final int selector;
    public final TransferParameters parameters;

    public RgbTransferParametersFunction(TransferParameters parameters, int selector) {
        this.selector = selector;
        this.parameters = parameters;
    }

    @Override
    public final double invoke(double arg) {
        // Both fields are final, so every call on an instance reaches the same function with the
        // same parameters; for example, selector 9 or -1 always reaches Rgb.Companion.c.
        int selector = this.selector;
        TransferParameters parameters = this.parameters;
        switch (selector) {
            case 0:
                return Rgb.Companion.a(parameters, arg);
            case 1:
                return Rgb.Companion.d(parameters, arg);
            case 2:
                return Rgb.Companion.b(parameters, arg);
            case 3:
                return Rgb.Companion.g(parameters, arg);
            case 4:
                return Rgb.Companion.f(parameters, arg);
            case 5:
                return Rgb.Companion.e(parameters, arg);
            case 6:
                return Rgb.Companion.h(parameters, arg);
            // Selector 7 lands here too, and no selector value throws.
            default:
                return Rgb.Companion.c(parameters, arg);
        }
    }
}
