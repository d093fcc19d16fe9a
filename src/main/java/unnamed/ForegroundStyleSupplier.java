/*
 * Wraps a text foreground style in a no-argument supplier that passes the style to one of two
 * static methods: kind 0 picks one, and any other value the other.
 */
package unnamed;

import androidx.compose.ui.text.style.TextForegroundStyle;

import kotlin.jvm.functions.Function0;

public final class ForegroundStyleSupplier implements Function0 {
    public final int kind;
    public final TextForegroundStyle style;

    public ForegroundStyleSupplier(TextForegroundStyle textForegroundStyle, int kind) {
        this.kind = kind;
        this.style = textForegroundStyle;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TextForegroundStyle.b(style);
            default:
                return TextForegroundStyle.a(style);
        }
    }
}
