package app.postr

import androidx.datastore.preferences.core.MutablePreferences

// Writes the cached contact lists into the preferences
internal fun PostrViewModel.saveContactLists(prefs: MutablePreferences) {
        // Rewrites the stored value from all cached lists, not only changed ones.
        prefs[contactListsKey] = ContactListCodec.encode(contactLists.values)
    }
