/*
 * Bundles a deferred animation, its Transition, and the enter and exit transitions into a
 * GraphicsLayerBlockForEnterExit. The code shown only stores these four values, which are set once
 * in the constructor and never reassigned.
 */
package unnamed;

import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.animation.GraphicsLayerBlockForEnterExit;
import androidx.compose.animation.core.Transition;

public final class EnterExitGraphicsBlock implements GraphicsLayerBlockForEnterExit {
    public final Transition.DeferredAnimation animation;
    public final Transition transition;
    public final EnterTransition enter;
    public final ExitTransition exit;

    public EnterExitGraphicsBlock(Transition.DeferredAnimation deferredAnimation, Transition transition, EnterTransition enterTransition, ExitTransition exitTransition) {
        this.animation = deferredAnimation;
        this.transition = transition;
        this.enter = enterTransition;
        this.exit = exitTransition;
    }
}
