package app.postr

import androidx.datastore.preferences.core.edit

// Merges fetched relay lists into the cached ones, persists them and refreshes the relay settings view
internal suspend fun PostrViewModel.mergeRelayLists(fetched: Map<String, CachedRelayList>) {
        val current = relayLists
        relayLists = current + fetched.mapValues { (pubkey, relayList) -> mergeRelayListCache(current[pubkey], relayList) }
        // The whole merged map is written, replacing the stored value, so storage matches memory.
        dataStore.edit { prefs -> prefs[relayListsKey] = RelayListCodec.encode(relayLists.values) }
        refreshRelaySettingsView()
    }
