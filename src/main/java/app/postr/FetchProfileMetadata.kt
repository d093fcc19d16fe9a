package app.postr

// Fetches profile metadata for the given keys from the given relays
internal suspend fun PostrViewModel.fetchProfileMetadata(missing: Set<String>, relayUrls: Set<String>) = metadataFetcher.fetch(missing, relayUrls)
