package app.postr

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

// Styles the selected mentions in the text while keeping an identity offset
// mapping, so the underlying text stays editable one letter at a time.
internal class StructuredMentionVisualTransformation(
    private val mentions: List<SelectedMention>,
    private val foreground: Color,
    private val background: Color,
) : VisualTransformation {
    /**
     * Identity mapping holds only while the styled text has exactly the input's length; adding or
     * dropping characters would misplace cursor and selection.
     */
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(
            text = styledMentionText(text.text, mentions, foreground, background),
            offsetMapping = OffsetMapping.Identity,
        )
}
