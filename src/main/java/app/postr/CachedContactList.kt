/*
 * Cached snapshot of one pubkey's followed pubkeys, with event and cache times.
 */
package app.postr

internal data class CachedContactList(
    val pubkey: String,
    val createdAt: Long,
    val followedPubkeys: Set<String>,
    val cachedAt: Long,
    val eventId: String
)
