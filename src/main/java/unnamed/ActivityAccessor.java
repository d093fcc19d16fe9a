/*
 * Wraps a ComponentActivity and a selector number as a no-argument Kotlin function. Each invoke
 * passes the stored activity to one of five static ComponentActivity members, chosen by the
 * selector, and returns that member's result unchanged.
 */
package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityAccessor implements Function0 {
    public final int lambdaId;
    public final ComponentActivity activity;

    public ActivityAccessor(ComponentActivity componentActivity, int i) {
        this.lambdaId = i;
        this.activity = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.lambdaId) {
            case 0:
                return ComponentActivity.l(this.activity);
            case 1:
                return ComponentActivity.g(this.activity);
            case 2:
                return ComponentActivity.i(this.activity);
            case 3:
                return ComponentActivity.d(this.activity);
            // Selector 4, and any other value outside 0 to 3 including negatives, lands here, so
            // an unexpected selector calls this member instead of failing.
            default:
                return ComponentActivity.c(this.activity);
        }
    }
}
