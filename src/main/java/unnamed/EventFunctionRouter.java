/*
 * Wraps a Function1 callback so it can be passed where another Function1 is expected: invoke casts
 * its single argument to the type the kind-selected target takes and calls that target with the
 * captured callback first.
 */
package unnamed;

import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.GestureNodeKt;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.node.TraversableNode;

import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolEventOutbox;
import com.vitorpamplona.quartz.nip01Core.store.IEventStore;

import kotlin.jvm.functions.Function1;

public final class EventFunctionRouter implements Function1 {
    // Selects which target the captured callback is routed to.
    public final int kind;
    public final Function1 callback;

    public EventFunctionRouter(int kind, Function1 function1) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 through 3 each map to one target; the argument's runtime type must match
                // the cast, or ClassCastException is thrown.
                return GestureNodeKt.a(this.callback, (TraversableNode) obj);
            case 1:
                return IEventStore.c(this.callback, (Event) obj);
            case 2:
                return PoolEventOutbox.a(this.callback, (Event) obj);
            case 3:
                return SnapshotKt.b(this.callback, (SnapshotIdSet) obj);
            default:
                // Any other kind, for example 4 or 7, ends here, and the argument must then be a
                // Long.
                return SuspendAnimationKt.d(this.callback, (Long) obj);
        }
    }
}
