/*
 * Holds one pubkey's server list, its source event id and two timestamps.
 */
package app.postr

data class CachedBlossomServerList(
    val pubkey: String,
    val createdAt: Long,
    val servers: List<String>,
    val cachedAt: Long,
    val eventId: String,
)
