/*
 * Defines a black-and-amber night palette and a color matrix that keeps red, scales green to 0.75
 * and zeroes blue. The matrix is exposed as a Compose ColorFilter and as an Android
 * ColorMatrixColorFilter for View drawing. postrColorScheme derives a full Material 3 dark scheme
 * from just a background, text and button color, using linear blends between them.
 */
package app.postr

import android.graphics.ColorMatrixColorFilter
import android.graphics.ColorMatrix as AndroidColorMatrix

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

val NightBlack = Color(0xFF000000)

val NightAmber = Color(0xFFFFBF00)
private val NightError = Color(0xFFFF3300)
private val NightErrorContainer = Color(0xFF330A00)
private val NightOnErrorContainer = Color(0xFFFF9900)

// Keeps red, dims green, drops blue; alpha is unchanged.
private val NIGHT_IMAGE_MATRIX = floatArrayOf(
    1f, 0f, 0f, 0f, 0f,
    0f, 0.75f, 0f, 0f, 0f,
    0f, 0f, 0f, 0f, 0f,
    0f, 0f, 0f, 1f, 0f,
)

val NightImageFilter: ColorFilter =
    ColorFilter.colorMatrix(ColorMatrix(NIGHT_IMAGE_MATRIX))

val NIGHT_IDENTICON_BACKGROUND = Color(0xFF1F1800)

/**
 * Because the default is NightImageFilter, images get the night tint unless a provider supplies
 * null. Since the local is static, changing the provided value recomposes the whole subtree below
 * it.
 */
val LocalImageColorFilter: ProvidableCompositionLocal<ColorFilter?> = staticCompositionLocalOf { NightImageFilter }

/**
 * Each call builds a new filter from the same matrix as NightImageFilter, so View-based and
 * Compose images receive the same tint.
 */
fun nightViewColorFilter(): ColorMatrixColorFilter =
    ColorMatrixColorFilter(AndroidColorMatrix(NIGHT_IMAGE_MATRIX))

/**
 * Builds a dark color scheme from the given background, text and button colors.
 */
fun postrColorScheme(
    background: Color,
    text: Color,
    button: Color,
): ColorScheme {
    // Picks whichever of background or text lies farther in luminance from the button, with a tie
    // going to background. For example, with button 0.5, background 0.0 and text 0.9, the
    // distances are 0.5 and 0.4, so background wins.
    val onButton =
        if (
            kotlin.math.abs(button.luminance() - background.luminance()) >=
            kotlin.math.abs(button.luminance() - text.luminance())
        ) {
            background
        } else {
            text
        }

    // Moves a fraction of the way from background toward text: tone(0) is the background and
    // tone(1) is the text.
    fun tone(fraction: Float) = lerp(background, text, fraction)

    // Surface containers use small fractions (0.05–0.20) so they stay near the background, and
    // outlines use 0.30 and 0.55. The error colors are fixed and ignore the three inputs.
    return darkColorScheme(
        primary = button,
        onPrimary = onButton,
        primaryContainer = lerp(background, button, 0.25f),
        onPrimaryContainer = lerp(text, button, 0.5f),
        inversePrimary = lerp(background, button, 0.4f),
        secondary = tone(0.80f),
        onSecondary = background,
        secondaryContainer = tone(0.15f),
        onSecondaryContainer = text,
        tertiary = lerp(text, button, 0.25f),
        onTertiary = background,
        tertiaryContainer = tone(0.17f),
        onTertiaryContainer = text,
        background = background,
        onBackground = text,
        surface = background,
        onSurface = text,
        surfaceVariant = tone(0.10f),
        onSurfaceVariant = tone(0.80f),
        surfaceTint = button,
        inverseSurface = text,
        inverseOnSurface = background,
        error = NightError,
        onError = NightBlack,
        errorContainer = NightErrorContainer,
        onErrorContainer = NightOnErrorContainer,
        outline = tone(0.55f),
        outlineVariant = tone(0.30f),
        scrim = background,
        surfaceBright = tone(0.20f),
        surfaceContainer = tone(0.08f),
        surfaceContainerHigh = tone(0.10f),
        surfaceContainerHighest = tone(0.13f),
        surfaceContainerLow = tone(0.05f),
        surfaceContainerLowest = background,
        surfaceDim = background,
        primaryFixed = button,
        primaryFixedDim = lerp(background, button, 0.7f),
        onPrimaryFixed = onButton,
        onPrimaryFixedVariant = lerp(background, button, 0.25f),
        secondaryFixed = tone(0.80f),
        secondaryFixedDim = tone(0.60f),
        onSecondaryFixed = background,
        onSecondaryFixedVariant = tone(0.15f),
        tertiaryFixed = lerp(text, button, 0.25f),
        tertiaryFixedDim = tone(0.60f),
        onTertiaryFixed = background,
        onTertiaryFixedVariant = tone(0.17f),
    )
}
