package app.postr

// Fetches relay lists for the given keys from the given relays
private suspend fun PostrViewModel.fetchRelayListsBatch(missing: Set<String>, relayUrls: Set<String>) = metadataFetcher.fetchRelayLists(missing, relayUrls)
