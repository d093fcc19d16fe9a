/*
 * Forwards each key/value pair handed to it through ICacheBiConsumer to one pool callback,
 * together with the relay URL captured at construction. Index 0 or 1 sends a CountQueryState to
 * PoolCounts, and index 2 or any other value sends a RequestSubscriptionState to PoolRequests.
 */
package unnamed;

import com.vitorpamplona.quartz.utils.cache.ICacheBiConsumer;

// Shared consumer bound to one relay; the index selects which pool callback is invoked.
public final class PoolStateConsumer implements ICacheBiConsumer {
	public final int index;

	public final com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl relayUrl;

	public PoolStateConsumer(com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl normalizedRelayUrl, int i) {
		this.index = i;
		this.relayUrl = normalizedRelayUrl;
	}

	@Override
	public final void accept(Object key, Object value) {
		int i = this.index;
		// The key is cast to String before the switch, so a non-String key fails for every index.
		java.lang.String str = (java.lang.String) key;
		switch (i) {
			case 0:
				com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolCounts.c(this.relayUrl, str, (com.vitorpamplona.quartz.nip01Core.relay.client.counts.CountQueryState) value);
				return;
			case 1:
				com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolCounts.d(this.relayUrl, str, (com.vitorpamplona.quartz.nip01Core.relay.client.counts.CountQueryState) value);
				return;
			case 2:
				com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolRequests.d(this.relayUrl, str, (com.vitorpamplona.quartz.nip01Core.relay.client.reqs.RequestSubscriptionState) value);
				return;
			default:
				com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolRequests.g(this.relayUrl, str, (com.vitorpamplona.quartz.nip01Core.relay.client.reqs.RequestSubscriptionState) value);
				return;
		}
	}
}
