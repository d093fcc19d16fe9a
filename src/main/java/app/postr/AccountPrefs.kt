package app.postr

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Persist the account-scoped per-pubkey caches (relay lists, contact lists,
 * publish relay settings, Blossom server lists) and the seen-incoming records.
 * The stored [blossomHealth] is removed (callers empty it in memory). Mutates [prefs] —
 * call from within a `dataStore.edit { }`.
 */
internal fun PostrViewModel.writeAccountPrefs(prefs: MutablePreferences) {
    // Each key is re-encoded from the full in-memory map, so entries dropped from memory disappear
    // from storage.
    prefs[relayListsKey] = RelayListCodec.encode(relayLists.values)
    prefs[contactListsKey] = ContactListCodec.encode(contactLists.values)
    prefs[publishRelaySettingsKey] = PublishRelaySettingsCodec.encode(
        publishRelaySettings.values,
    )
    prefs[blossomListsKey] = BlossomServerCodec.encode(blossomLists.values)
    // Clears the stored health value; saveBlossomHealth writes it again after the next upload.
    prefs.remove(blossomHealthKey)
    prefs[incomingSeenKey] = IncomingSeenCodec.encode(seenIncoming)
}
