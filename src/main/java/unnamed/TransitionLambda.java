package unnamed;

import androidx.compose.animation.core.Transition;

import kotlin.jvm.functions.Function0;

/**
 * Zero-arg thunk over a Transition; kind selects which of the transition's static
 * helpers is called.
 */
public final class TransitionLambda implements Function0 {
  public final int kind;

  public final Transition transition;

  public TransitionLambda(Transition transition, int i) {
    this.kind = i;
    this.transition = transition;
  }

  /**
   * Kind 0 calls c and every other value calls d. Both receive the same Transition reference on
   * every call.
   */
  public final Object invoke() {

    int kind = this.kind;
    Transition tr = this.transition;
    switch (kind) {
      case 0: {
        return Transition.c(tr);
      }

      default: {
        return Transition.d(tr);
      }

    }
  }
}
