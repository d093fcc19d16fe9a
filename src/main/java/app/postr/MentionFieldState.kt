/*
 * Holds a text field's value together with the mentions selected in it.
 */
package app.postr

import androidx.compose.ui.text.input.TextFieldValue

data class MentionFieldState(
    val value: TextFieldValue,
    val mentions: List<SelectedMention>,
)
