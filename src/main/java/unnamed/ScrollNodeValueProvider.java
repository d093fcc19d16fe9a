/*
 * Binds a ScrollNode and a mode into a no-argument Kotlin function. invoke passes the node to one
 * of two static ScrollNode methods, with mode 0 picking one and any other value the other, and
 * returns the result as is.
 */
package unnamed;

import androidx.compose.foundation.ScrollNode;

import kotlin.jvm.functions.Function0;

public final class ScrollNodeValueProvider implements Function0 {
  public final int mode;
  public final ScrollNode node;
  public ScrollNodeValueProvider(ScrollNode node, int mode) {
    this.mode = mode;
    this.node = node;
  }
  @Override
  public final Object invoke() {
    switch (this.mode) {
      case 0:
        return ScrollNode.b(this.node);
      default:
        return ScrollNode.d(this.node);
    }
  }
}
