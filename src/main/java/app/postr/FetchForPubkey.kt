/*
 * Runs the given fetch for one key, querying relays derived from that key and the publish relay
 * settings.
 */
package app.postr

internal suspend fun <T> PostrViewModel.fetchForPubkey(fetch: suspend (Set<String>, Set<String>) -> T, pubkey: String) =
    fetch(setOf(pubkey), queryRelayUrls(pubkey, publishRelaySettings))
