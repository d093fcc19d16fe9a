/*
 * Searches several relays in parallel for profile metadata that matches a query and merges the
 * replies into one ranked list. search starts one coroutine per relay, each calling searchRelay.
 * Each coroutine folds its profiles, under a shared mutex, into an insertion-ordered map keyed by
 * pubkey, so duplicates across relays collapse. It then passes a fresh ranking to onResults. close
 * shuts down the client's dispatcher executor, so it belongs after the last search.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient

internal class MentionSearchFetcher(
    private val client: OkHttpClient = externalNostrHttpClient(connectTimeoutSeconds = 4),
) {
    fun close() {
        client.dispatcher.executorService.shutdown()
    }

    suspend fun search(
        query: String,
        relays: Set<String> = MENTION_SEARCH_RELAYS,
        onResults: (List<ProfileMetadata>) -> Unit,
    ) = coroutineScope {
        val results = linkedMapOf<String, ProfileMetadata>()
        val mutex = Mutex()
        relays.map { relayUrl ->
            async {
                // A null reply counts as no results, so that relay still triggers one onResults
                // call with the current merged ranking.
                val relayResults = searchRelay(relayUrl, query).orEmpty()
                // Merge and rank under the lock, report outside it
                val ranked = mutex.withLock {
                    for (profile in relayResults) {
                        results[profile.pubkey] = newestMetadata(results[profile.pubkey], profile)
                    }
                    rankMentionResults(results.values, query)
                }
                // This runs once per relay, possibly concurrently, and outside the lock so that a
                // slow callback cannot block other merges.
                onResults(ranked)
            }
        }.awaitAll()
    }

    /**
     * The query asks for at most 8 kind-0 events through the filter's search field, then drops any
     * event that fails parsing or mentionMatches.
     */
    internal suspend fun searchRelay(relayUrl: String, query: String): List<ProfileMetadata>? =
        fetchSubscriptionOnce(
            client = client,
            relayUrl = relayUrl,
            filter = Filter(kinds = listOf(0), limit = 8, search = query),
            subscriptionPrefix = "postr-search",
        ) { event ->
            parseMetadataEvent(event)?.takeIf { metadata -> mentionMatches(metadata, query) }
        }
}
