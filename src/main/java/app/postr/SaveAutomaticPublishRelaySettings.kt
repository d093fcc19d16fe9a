/*
 * Encodes the publish relay settings values and writes them into a DataStore preferences edit.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

internal fun PostrViewModel.saveAutomaticPublishRelaySettings(preferences: MutablePreferences) {
    // Writes the same key as the custom-relay save; last write wins.
    preferences[publishRelaySettingsKey] = PublishRelaySettingsCodec.encode(publishRelaySettings.values)
}
