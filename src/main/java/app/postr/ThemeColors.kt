/*
 * Converts theme colors between six-digit hex text and Compose Color, and applies the night image
 * filter only when no theme color has any blue.
 */
package app.postr

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

internal fun ThemeSettings.imageFilter(): ColorFilter? = NightImageFilter.takeIf { isBlueFree }
/**
 * Requires exactly zero blue in all three colors; any trace of blue disables the filter.
 */
internal val ThemeSettings.isBlueFree: Boolean
    get() = background.blue == 0f && text.blue == 0f && button.blue == 0f

/**
 * Trims, drops one leading '#', and returns null for anything else, so "##123456" and "#abc" both
 * fail.
 */
internal fun parseThemeColor(value: String): Color? {
    val hex = value.trim().removePrefix("#")
    // Exactly six hex digits; alpha is forced opaque, so "#1a2B3c" becomes 0xFF1A2B3C.
    if (hex.length != 6 || hex.any { it !in '0'..'9' && it !in 'a'..'f' && it !in 'A'..'F' }) return null
    return Color(hex.toLong(16) or 0xFF000000L)
}

/**
 * Alpha is dropped and channels truncate, so 0.999 gives FE.
 */
internal fun Color.themeColorHex(): String =
    "#%02X%02X%02X".format((red * 255).toInt(), (green * 255).toInt(), (blue * 255).toInt())
