/*
 * Immutable value pairing a text string with a SelectedMention.
 */
package app.postr

data class MentionSelection(
    val text: String,
    val mention: SelectedMention,
)
