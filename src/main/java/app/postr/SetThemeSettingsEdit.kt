/*
 * Stores the model's current theme, encoded by ThemeCodec, under the model's theme preference key.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

class SetThemeSettingsEdit(private val model: PostrViewModel) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[model.themeKey] = ThemeCodec.encode(model.mutableTheme.value)
    }
}
