/*
 * Lists the fixed colour themes, each with a display label and background, text and button
 * colours; all but PAPER use the NightBlack background.
 */
package app.postr

import androidx.compose.ui.graphics.Color

internal enum class ThemePreset(
    val label: String,
    val background: Color,
    val text: Color,
    val button: Color,
) {
    NIGHT_AMBER("Amber", NightBlack, NightAmber, NightAmber),
    NIGHT_ORANGE("Orange", NightBlack, Color(0xFFFF8800), Color(0xFFFF7000)),
    NIGHT_RED("Red", NightBlack, Color(0xFFFF5500), Color(0xFFFF4400)),
    NIGHT_YELLOW("Yellow", NightBlack, Color(0xFFEEDD00), Color(0xFFDDCC00)),
    NIGHT_GREEN("Green", NightBlack, Color(0xFF88CC00), Color(0xFF66BB00)),
    MONO("Mono", NightBlack, Color(0xFFFFFFFF), Color(0xFFFFFFFF)),
    PAPER("Paper", Color(0xFFFFFFFF), Color(0xFF111111), Color(0xFF111111)),
    /**
     * CUSTOM's colours are only fallbacks. ThemeSettings uses them for any custom colour left
     * null.
     */
    CUSTOM("Custom", NightBlack, NightAmber, NightAmber),
}
