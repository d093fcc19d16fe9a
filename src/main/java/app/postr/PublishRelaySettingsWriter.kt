/*
 * Encodes the current publish relay setting values and stores them in preferences under the view
 * model's relay settings key.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

internal class PublishRelaySettingsWriter(private val viewModel: PostrViewModel) {
    suspend fun write(preferences: MutablePreferences) {
        preferences[viewModel.publishRelaySettingsKey] =
            PublishRelaySettingsCodec.encode(viewModel.publishRelaySettings.values)
    }
}
