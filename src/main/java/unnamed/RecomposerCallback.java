/*
 * Binds a Recomposer and a mode into a no-argument Kotlin function. invoke passes the recomposer
 * to one of two static Recomposer methods, picked by mode, with 0 choosing one and any other value
 * choosing the other.
 */
package unnamed;

import androidx.compose.runtime.Recomposer;

import kotlin.jvm.functions.Function0;

public final class RecomposerCallback implements Function0 {
  public final int mode;
  public final Recomposer recomposer;
  public RecomposerCallback(Recomposer recomposer, int mode) {
    this.mode = mode;
    this.recomposer = recomposer;
  }
  @Override
  public final Object invoke() {
    switch (this.mode) {
      case 0:
        return Recomposer.e(this.recomposer);
      default:
        return Recomposer.a(this.recomposer);
    }
  }
}
