/*
 * A no-argument callback that reports one of two boolean properties of a captured ScrollState,
 * picked by kind, and returns the result boxed as a Boolean.
 */
package unnamed;

import androidx.compose.foundation.ScrollState;

import kotlin.jvm.functions.Function0;

public final class ScrollStateCheck implements Function0 {
    public final int kind;
    public final ScrollState scrollState;

    public ScrollStateCheck(ScrollState scrollState, int kind) {
        this.kind = kind;
        this.scrollState = scrollState;
    }

    @Override
    public final Object invoke() {
        ScrollState scrollState = this.scrollState;
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(ScrollState.c(scrollState));
            // Every kind other than 0 lands here.
            default:
                return Boolean.valueOf(ScrollState.a(scrollState));
        }
    }
}
