/*
 * Text paired with the mentions selected within it.
 */
package app.postr

data class NormalizedMentionEdit(
    val text: String,
    val mentions: List<SelectedMention>,
)
