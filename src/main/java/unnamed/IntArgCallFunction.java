/*
 * A Function0 that carries one int and, when invoked, passes it to
 * RelayProber$probeWave$connListener$1.a for variant 0 or to ScrollKt.a for any other variant.
 */
package unnamed;

import androidx.compose.foundation.ScrollKt;

import com.vitorpamplona.quartz.nip66RelayMonitor.reachability.RelayProber$probeWave$connListener$1;

import kotlin.jvm.functions.Function0;

public final class IntArgCallFunction implements Function0 {
  // Selects which call invoke() makes.
  public final int variant;
  public final int value;

  /**
   * The value comes before the variant in this constructor.
   */
  public IntArgCallFunction(int value, int variant) {
    this.variant = variant;
    this.value = value;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    switch (this.variant) {
      case 0:
        return RelayProber$probeWave$connListener$1.a(this.value);
      default:
        return ScrollKt.a(this.value);
    }
  }
}
