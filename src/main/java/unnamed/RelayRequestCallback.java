/*
 * Serves two callback interfaces from one class. As a CallbackToFutureAdapter resolver it starts
 * future-backed work, and as a cache bi-consumer it visits relay request entries. The selector set
 * at construction decides which static helper runs and how the three untyped operands are cast.
 * Selector 0 has a named branch only in attachCompleter and selector 2 only in accept. Calling the
 * interface that does not match the selector still runs that method's default branch, whose casts
 * may not fit the stored operands.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableFutureKt;

import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolRequests;
import com.vitorpamplona.quartz.nip01Core.relay.client.reqs.RequestSubscriptionState;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;
import com.vitorpamplona.quartz.utils.cache.ICacheBiConsumer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineStart;

public final class RelayRequestCallback implements CallbackToFutureAdapter.Resolver, ICacheBiConsumer {
    public final int lambdaId;
    /**
     * What the three operands mean depends on the selector. In the resolver role they are a
     * CoroutineContext, CoroutineStart and Function2, or an Executor, String and Function0. In the
     * consumer role they are a relay URL, the pool, and either a Function1 or an ArrayList.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public RelayRequestCallback(Object first, Object second, Object third, int i) {
        this.lambdaId = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.lambdaId) {
            case 0:
                return ListenableFutureKt.b(
                        (CoroutineContext) this.first,
                        (CoroutineStart) this.second,
                        (Function2) this.third,
                        completer);
            // Every selector other than 0 reaches this branch. The first operand must be an
            // Executor and the second a String.
            default:
                return ListenableFutureKt.d(
                        (Executor) this.first, (String) this.second, (Function0) this.third, completer);
        }
    }

    @Override // com.vitorpamplona.quartz.utils.cache.ICacheBiConsumer
    public final void accept(Object key, Object value) {
        // The fields are copied to locals once. The two branches use them in different positions:
        // first and second swap between the relay URL and pool roles.
        int i = this.lambdaId;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 2:
                PoolRequests.c(
                        (NormalizedRelayUrl) first,
                        (PoolRequests) second,
                        (Function1) third,
                        (String) key,
                        (Map) value);
                break;
            // Any selector other than 2 lands here. The entry key is cast to String and the value
            // to RequestSubscriptionState, with the pool taken from the first operand.
            default:
                PoolRequests.e(
                        (PoolRequests) first,
                        (NormalizedRelayUrl) second,
                        (ArrayList) third,
                        (String) key,
                        (RequestSubscriptionState) value);
                break;
        }
    }
}
