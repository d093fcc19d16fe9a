/*
 * Immutable value bundling source text, expected text and a SelectedMention.
 */
package app.postr

internal data class MentionSelectionRequest(
    val sourceText: String,
    val expectedText: String,
    val mention: SelectedMention,
)
