/*
 * Describes composer rendering: content opacity, interactivity, post-button busy state, success
 * label.
 */
package app.postr

data class ComposerPresentation(
    val contentAlpha: Float,
    val contentInteractive: Boolean,
    val postButtonBusy: Boolean,
    val successLabel: String? = null,
)
