/*
 * Wraps a boolean check on a SafeWindowLayoutComponentProvider as a no-argument function, so the
 * check runs on demand and can be repeated. The selector picks one of seven static checks on the
 * provider, and invoke returns that check's boolean boxed as an Object.
 */
package unnamed;

import androidx.window.layout.SafeWindowLayoutComponentProvider;

import kotlin.jvm.functions.Function0;

public final class WindowFeatureCheck implements Function0 {
    public final int lambdaId;
    public final SafeWindowLayoutComponentProvider provider;

    public WindowFeatureCheck(SafeWindowLayoutComponentProvider safeWindowLayoutComponentProvider, int i) {
        this.lambdaId = i;
        this.provider = safeWindowLayoutComponentProvider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch stores a primitive boolean in this single local. Returning it at the end
        // boxes it into the Object that Function0 requires.
        boolean result;
        switch (this.lambdaId) {
            case 0:
                result = SafeWindowLayoutComponentProvider.c(this.provider);
                break;
            case 1:
                result = SafeWindowLayoutComponentProvider.d(this.provider);
                break;
            case 2:
                result = SafeWindowLayoutComponentProvider.g(this.provider);
                break;
            case 3:
                result = SafeWindowLayoutComponentProvider.e(this.provider);
                break;
            case 4:
                result = SafeWindowLayoutComponentProvider.a(this.provider);
                break;
            case 5:
                result = SafeWindowLayoutComponentProvider.b(this.provider);
                break;
            // Selector 6 and any unmatched value run this last check.
            default:
                result = SafeWindowLayoutComponentProvider.f(this.provider);
                break;
        }
        return result;
    }
}
