/*
 * Holds the chosen preset and optional custom colours. The effective background, text and button
 * getters use a custom colour only when the preset is CUSTOM and that colour is set.
 */
package app.postr

import androidx.compose.ui.graphics.Color

internal data class ThemeSettings(
    val preset: ThemePreset = ThemePreset.NIGHT_AMBER,
    val customBackground: Color? = null,
    val customText: Color? = null,
    val customButton: Color? = null,
) {
    val background: Color
        get() = if (preset == ThemePreset.CUSTOM) customBackground ?: preset.background else preset.background
    val button: Color
        get() = if (preset == ThemePreset.CUSTOM) customButton ?: preset.button else preset.button
    val text: Color
        get() = if (preset == ThemePreset.CUSTOM) customText ?: preset.text else preset.text
}
