/*
 * Turns an insets-consuming node and a kind into a one-argument callback over traversable nodes,
 * passing the stored node and the visited one to one of two static methods.
 */
package unnamed;

import androidx.compose.foundation.layout.InsetsConsumingModifierNode;
import androidx.compose.ui.node.TraversableNode;

import kotlin.jvm.functions.Function1;

public final class InsetsConsumerFunction implements Function1 {
    public final int kind;
    public final InsetsConsumingModifierNode consumingNode;

    public InsetsConsumerFunction(InsetsConsumingModifierNode insetsConsumingModifierNode, int kind) {
        this.kind = kind;
        this.consumingNode = insetsConsumingModifierNode;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cast comes before the switch, so a non-TraversableNode argument fails for every
        // kind; kind 0 takes the first branch and any other value the second.
        TraversableNode traversableNode = (TraversableNode) obj;
        switch (kind) {
            case 0:
                return InsetsConsumingModifierNode.b(consumingNode, traversableNode);
            default:
                return InsetsConsumingModifierNode.a(consumingNode, traversableNode);
        }
    }
}
