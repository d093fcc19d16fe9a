/*
 * Binds a flow layout's overflow state and line measure policy to a callback that takes a
 * Placeable. Kind 0 forwards all three to FlowLayoutOverflowState.b, and any other kind forwards
 * them to FlowLayoutOverflowState.a, returning the result.
 */
package unnamed;

import androidx.compose.foundation.layout.FlowLayoutOverflowState;
import androidx.compose.foundation.layout.FlowLineMeasurePolicy;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class FlowLayoutOverflowMeasure implements Function1 {
    // Selects which measure step the call is forwarded to.
    public final int kind;
    public final FlowLayoutOverflowState state;
    public final FlowLineMeasurePolicy policy;

    /**
     * State and policy are fixed here and reused on every call, so one instance always works on
     * the same overflow state.
     */
    public FlowLayoutOverflowMeasure(FlowLayoutOverflowState flowLayoutOverflowState, FlowLineMeasurePolicy flowLineMeasurePolicy, int i) {
        this.kind = i;
        this.state = flowLayoutOverflowState;
        this.policy = flowLineMeasurePolicy;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0: {
                return FlowLayoutOverflowState.b(this.state, this.policy, (Placeable) p0);
            }
            default: {
                return FlowLayoutOverflowState.a(this.state, this.policy, (Placeable) p0);
            }
        }
    }
}
