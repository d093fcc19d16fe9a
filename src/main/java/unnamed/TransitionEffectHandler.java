/*
 * Uses a Compose Transition as the body of a disposable effect. Invoke receives the
 * DisposableEffectScope, passes it with the stored transition to one of two TransitionKt helpers,
 * and returns that helper's result.
 */
package unnamed;

import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

public final class TransitionEffectHandler implements Function1 {
    public final int lambdaId;
    public final Transition transition;

    public TransitionEffectHandler(Transition transition, int i) {
        this.lambdaId = i;
        this.transition = transition;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.lambdaId) {
            case 0:
                return TransitionKt.c(this.transition, (DisposableEffectScope) obj);
            // Any selector other than 0 selects the second helper.
            default:
                return TransitionKt.e(this.transition, (DisposableEffectScope) obj);
        }
    }
}
