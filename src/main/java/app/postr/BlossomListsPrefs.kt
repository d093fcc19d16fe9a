package app.postr

import androidx.datastore.preferences.core.MutablePreferences

// Blossom per-account cache persistence. Only the `blossomLists` are written here;
// `blossomHealth` is saved by saveBlossomHealth.
internal fun PostrViewModel.writeBlossomListsPrefs(prefs: MutablePreferences) {
    // Rewrites the whole key from every cached list.
    prefs[blossomListsKey] = BlossomServerCodec.encode(blossomLists.values)
}
