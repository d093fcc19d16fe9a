package app.postr

// Fetches relay lists for the given keys from the given relays
internal suspend fun PostrViewModel.fetchRelayListsBatch(missing: Set<String>, relayUrls: Set<String>) = metadataFetcher.fetchRelayLists(missing, relayUrls)
