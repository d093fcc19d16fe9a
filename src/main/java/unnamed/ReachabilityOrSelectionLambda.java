/*
 * Holds a timestamp, a flag and a source object. On invoke it forwards them with the argument to
 * either a selection-handle drawing helper or a relay reachability helper. The constructor used
 * fixes the branch: the Function0 constructor sets selector 0 and the NormalizedRelayUrl
 * constructor sets selector 1. Because selector is final and set only there, the source cast in
 * invoke always matches.
 */
package unnamed;

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.ui.draw.CacheDrawScope;

import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;
import com.vitorpamplona.quartz.nip66RelayMonitor.reachability.RelayReachabilityStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ReachabilityOrSelectionLambda implements Function1 {
    public final int selector;
    public final long timestamp;
    /**
     * Either a Function0 or a NormalizedRelayUrl, depending on which constructor ran.
     */
    public final Object source;
    public final boolean flag;

    public ReachabilityOrSelectionLambda(NormalizedRelayUrl source, boolean flag, long timestamp) {
        selector = 1;
        this.source = source;
        this.flag = flag;
        this.timestamp = timestamp;
    }

    public ReachabilityOrSelectionLambda(long timestamp, Function0 source, boolean flag) {
        selector = 0;
        this.timestamp = timestamp;
        this.source = source;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0: {
                Function0 source = ((Function0) this.source);
                boolean flag = this.flag;
                CacheDrawScope scope = (CacheDrawScope) arg;
                // Expects a CacheDrawScope argument; the captured values are passed on unchanged.
                return AndroidSelectionHandles_androidKt.k(timestamp, source, flag, scope);
            }
            default: {
                NormalizedRelayUrl source = ((NormalizedRelayUrl) this.source);
                long timestamp = this.timestamp;
                TagArrayBuilder builder = (TagArrayBuilder) arg;
                // The argument order differs from the draw branch: source, flag, timestamp, then
                // the TagArrayBuilder.
                return RelayReachabilityStore.a(source, flag, timestamp, builder);
            }
        }
    }
}
