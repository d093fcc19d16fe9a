package app.postr

// Fetches contact lists for the given keys from the given relays
internal suspend fun PostrViewModel.fetchContactListsBatch(missing: Set<String>, relayUrls: Set<String>) = metadataFetcher.fetchContactLists(missing, relayUrls)
