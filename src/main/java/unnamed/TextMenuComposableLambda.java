/*
 * Function2 that, when called with a Composer and a boxed int, forwards two captured ints and a
 * long to one of two functions of the same dropdown-provider file; kind 0 selects one and every
 * other value the other.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Composable (Composer, int) lambda capturing two ints and a long; kind selects
 * the composable that receives them.
 */
public final class TextMenuComposableLambda implements Function2 {
  public final int kind;

  public final int start;
  public final long span;
  public final int flags;

  /**
   * The third parameter is stored as flags, not start; both targets receive start, span and flags
   * in that order.
   */
  public TextMenuComposableLambda(int index, long value, int advanced, int i) {
    this.kind = i;
    this.start = index;
    this.span = value;
    this.flags = advanced;
  }

  public final Object invoke(Object p, Object q) {

    final int kind = this.kind;
    switch (kind) {
      case 0: {
        Composer c = (Composer) p;
        int ch = (Integer) q;
        return DefaultTextContextMenuDropdownProvider_androidKt.a(start, span, flags, c, ch);
      }

      default: {
        Composer c = (Composer) p;
        int ch = (Integer) q;
        return DefaultTextContextMenuDropdownProvider_androidKt.k(start, span, flags, c, ch);
      }

    }
  }
}
