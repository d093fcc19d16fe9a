/*
 * Looks up relay information by normalized relay URL and keeps results in a process-wide map. Only
 * non-null fetches are stored, so failed relays are fetched again on the next load.
 */
package app.postr

import java.util.concurrent.ConcurrentHashMap

internal object RelayInformationLoader {
    private val fetcher = RelayInformationFetcher()
    private val cache = ConcurrentHashMap<String, RelayInformation>()

    suspend fun load(relay: String): RelayInformation? {
        val canonical = normalizePublishRelay(relay) ?: return null
        cache[canonical]?.let { return it }
        return fetcher.fetch(canonical)?.also { cache.put(canonical, it) }
    }
}
