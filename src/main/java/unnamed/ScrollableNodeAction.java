/*
 * Binds a ScrollableNode to one of two of its static functions so the node can be handed over as a
 * no-argument callback. Kind 0 calls d and any other value calls b, and invoke returns that call's
 * result.
 */
package unnamed;

import androidx.compose.foundation.gestures.ScrollableNode;

import kotlin.jvm.functions.Function0;

public final class ScrollableNodeAction implements Function0 {
    public final ScrollableNode node;
    // Selects which node callback invoke runs
    public final int kind;

    public ScrollableNodeAction(ScrollableNode scrollableNode, int kind) {
        this.kind = kind;
        this.node = scrollableNode;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ScrollableNode.d(node);
            }
            default: {
                return ScrollableNode.b(node);
            }
        }
    }
}
