/*
 * Writes the encoded Blossom health state into a DataStore preferences edit under
 * blossomHealthKey.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

internal fun PostrViewModel.saveBlossomHealth(preferences: MutablePreferences) {
    // Replaces the stored entry with the full encoded health snapshot each save.
    preferences[blossomHealthKey] = BlossomHealthCodec.encode(blossomHealth)
}
