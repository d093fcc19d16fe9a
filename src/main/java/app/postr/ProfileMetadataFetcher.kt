/*
 * Loads Nostr replaceable events for a set of authors from several relays at once: profile
 * metadata, relay lists, contact lists and Blossom server lists. Each public fetch sends one
 * single-kind author filter to every relay in parallel through fetchReplaceableEvents. It then
 * merges the parsed results, drops authors not asked for and keeps one entry per pubkey. All
 * requests share one OkHttp client, and close shuts it down, so close belongs after the last
 * fetch.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter
import com.vitorpamplona.quartz.nip65RelayList.AdvertisedRelayListEvent
import com.vitorpamplona.quartz.nipB7Blossom.BlossomServersEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient

/**
 * A client passed in by the caller is also shut down by close.
 */
internal class ProfileMetadataFetcher(
    private val client: OkHttpClient = externalNostrHttpClient(5L),
) {
    suspend fun fetch(pubkeys: Set<String>, relays: Set<String>): Map<String, ProfileMetadata> =
        coroutineScope {
            // With no authors, the method returns at once, so no relay is contacted and no filter
            // with an empty author list is sent.
            if (pubkeys.isEmpty()) return@coroutineScope emptyMap()

            // Inside coroutineScope, an exception from one relay's async cancels the other
            // requests and propagates out of fetch, while a relay that yields null only adds
            // nothing through orEmpty.
            val candidates = relays
                .map { relay -> async { fetchReplaceableEvents(relay, pubkeys, 0, ::parseMetadataEvent).orEmpty() } }
                .awaitAll()
                .flatten()
                .filter { it.pubkey in pubkeys }

            // Keep only the newest metadata event per pubkey.
            candidates.fold(emptyMap<String, ProfileMetadata>()) { acc, metadata ->
                acc + (metadata.pubkey to newestMetadata(acc[metadata.pubkey], metadata))
            }
        }

    suspend fun fetchRelayLists(pubkeys: Set<String>, relays: Set<String>): Map<String, CachedRelayList> =
        coroutineScope {
            if (pubkeys.isEmpty()) return@coroutineScope emptyMap()

            // Only relays is iterated, so an empty relay set gives an empty map even when pubkeys
            // are given.
            relays
                .map { relay ->
                    async {
                        fetchReplaceableEvents(relay, pubkeys, AdvertisedRelayListEvent.KIND, ::parseRelayListEvent)
                            .orEmpty()
                    }
                }
                .awaitAll()
                .flatten()
                .filter { it.pubkey in pubkeys }
                .let(::selectNewestRelayLists)
        }

    suspend fun fetchContactLists(pubkeys: Set<String>, relays: Set<String>): Map<String, CachedContactList> =
        coroutineScope {
            if (pubkeys.isEmpty()) return@coroutineScope emptyMap()

            relays
                .map { relay ->
                    async {
                        fetchReplaceableEvents(relay, pubkeys, 3, ::parseContactListEvent)
                            .orEmpty()
                    }
                }
                .awaitAll()
                .flatten()
                .filter { it.pubkey in pubkeys }
                .let(::selectNewestContactLists)
        }

    suspend fun fetchBlossomServerLists(
        pubkeys: Set<String>,
        relays: Set<String>,
    ): Map<String, CachedBlossomServerList> =
        coroutineScope {
            if (pubkeys.isEmpty()) return@coroutineScope emptyMap()

            relays
                .map { relay ->
                    async {
                        fetchReplaceableEvents(
                            relay,
                            pubkeys,
                            BlossomServersEvent.KIND,
                            ::parseBlossomServerListEvent,
                        ).orEmpty()
                    }
                }
                .awaitAll()
                .flatten()
                .filter { it.pubkey in pubkeys }
                .let(::selectNewestBlossomServerLists)
        }

    private suspend fun <T : Any> fetchReplaceableEvents(
        relay: String,
        pubkeys: Set<String>,
        kind: Int,
        parse: (String) -> T?,
    ): List<T>? {
        // One filter covers every requested author but only one kind, and its label carries that
        // kind, for example "postr-3" for contact lists.
        return fetchSubscriptionOnce(
            client,
            relay,
            Filter(authors = pubkeys.toList(), kinds = listOf(kind)),
            "postr-$kind",
        ) { parse(it) }
    }

    fun close() {
        // Shutting down the dispatcher's executor stops OkHttp from starting new asynchronous
        // calls, and evictAll closes idle pooled connections.
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
    }
}
