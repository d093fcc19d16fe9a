package app.postr

// Fetches the Blossom server lists for the given account pubkeys from the given relays.
internal suspend fun PostrViewModel.fetchBlossomServerListsFor(
    accountPubkeys: Set<String>,
    relayUrls: Set<String>,
): Map<String, CachedBlossomServerList> = metadataFetcher.fetchBlossomServerLists(
    accountPubkeys,
    relayUrls,
)
