package unnamed;

import androidx.compose.animation.core.AnimationState;
import androidx.compose.animation.core.SuspendAnimationKt;

import kotlin.jvm.functions.Function0;

/**
 * Zero-arg thunk over an AnimationState; kind selects which SuspendAnimationKt
 * helper is called with it.
 */
public final class AnimationStateLambda implements Function0 {
  public final int kind;

  public final AnimationState state;

  public AnimationStateLambda(AnimationState animationState, int i) {
    this.kind = i;
    this.state = animationState;
  }

  /**
   * Kind 0 calls h and every other value calls c. The same AnimationState reference is passed each
   * time, so the helper sees the state's current values.
   */
  public final Object invoke() {

    switch (kind) {
      case 0: {
        return SuspendAnimationKt.h(state);
      }

      default: {
        return SuspendAnimationKt.c(state);
      }

    }
  }
}
