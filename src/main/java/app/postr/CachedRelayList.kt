/*
 * Cached snapshot of one pubkey's write relays, with event and cache times.
 */
package app.postr

internal data class CachedRelayList(
    val pubkey: String,
    val createdAt: Long,
    val writeRelays: List<String>,
    val cachedAt: Long,
    val eventId: String
)
