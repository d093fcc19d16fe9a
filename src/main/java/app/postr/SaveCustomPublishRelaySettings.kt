/*
 * Encodes the publish relay settings values into a DataStore preferences edit with the same body
 * as the automatic save.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

internal fun PostrViewModel.saveCustomPublishRelaySettings(preferences: MutablePreferences) {
    // Shares publishRelaySettingsKey with the automatic save, so either overwrites the other.
    preferences[publishRelaySettingsKey] = PublishRelaySettingsCodec.encode(publishRelaySettings.values)
}
