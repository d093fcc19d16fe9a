/*
 * Binds one double parameter into a DoubleFunction, so it can be passed where Compose's color
 * space code expects one. Invoke passes the parameter and then the input value to Rgb.b for kind
 * 0, or to Rgb.e for any other kind, and returns the resulting double.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

public final class RgbTransferFunction implements DoubleFunction {
    // Selects which transfer function the call is forwarded to.
    public final int kind;

    public final double parameter;

    public RgbTransferFunction(int kind, double parameter) {
        this.kind = kind;
        this.parameter = parameter;
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double p0) {
        switch (this.kind) {
            case 0: {
                return Rgb.b(this.parameter, p0);
            }
            default: {
                return Rgb.e(this.parameter, p0);
            }
        }
    }
}
