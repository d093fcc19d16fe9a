package app.postr

import androidx.datastore.preferences.core.edit

/**
 * Merge freshly fetched follow lists (one per account) into the in-memory model,
 * persist, and republish the active account's followed set.
 *
 * Applies [mergeContactListCache] per pubkey, and prunes entries for accounts no
 * longer logged in.
 */
internal suspend fun PostrViewModel.mergeContactListCaches(
    fetched: Map<String, CachedContactList>,
    now: Long,
) {
    // Snapshot of logged-in pubkeys; cache entries for any other pubkey are dropped below.
    val accountPubkeys = mutableAccounts.value.accounts.mapTo(mutableSetOf()) { it.pubkey }
    // Re-stamp cachedAt at merge time, then merge with the previous cache entry.
    val merged = fetched.mapValues { (pubkey, fresh) ->
        mergeContactListCache(contactLists[pubkey], fresh.copy(cachedAt = now))
    }
    // Merged entries replace earlier ones; the filter also discards fetched lists for accounts
    // logged out meanwhile.
    contactLists = (contactLists + merged).filterKeys { it in accountPubkeys }

    dataStore.edit { prefs ->
        saveContactLists(prefs)
    }
    // Derived from the pruned cache after persisting.
    mutableFollowedPubkeys.value = activeFollowedPubkeys(
        mutableAccounts.value.activePubkey,
        contactLists,
    )
}
