/*
 * Replaces the preference under publishRelaySettingsKey with the codec encoding of the model's
 * current publishRelaySettings values.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

class RemovePublishRelaySettingsEdit(private val model: PostrViewModel) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[model.publishRelaySettingsKey] = PublishRelaySettingsCodec.encode(
            model.publishRelaySettings.values,
        )
    }
}
