package app.postr

import androidx.datastore.preferences.core.edit

// Merge freshly fetched Blossom server lists into the in-memory model and persist.
// Every fetched pubkey is applied; [mergeBlossomServerListCache] owns the per-account merge
// against the previous entry.
internal suspend fun PostrViewModel.mergeBlossomServerListCaches(
    fetched: Map<String, CachedBlossomServerList>,
    now: Long,
) {
    // Unlike contact lists, nothing is pruned here; entries for logged-out accounts stay.
    blossomLists = blossomLists + fetched.mapValues { (pubkey, freshList) ->
        mergeBlossomServerListCache(blossomLists[pubkey], freshList.copy(cachedAt = now))
    }
    // Writes only the Blossom key.
    dataStore.edit { prefs -> writeBlossomListsPrefs(prefs) }
}
