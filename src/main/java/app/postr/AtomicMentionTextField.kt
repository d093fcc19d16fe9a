/*
 * Wraps an OutlinedTextField for the post composer so that edits keep the mention ranges
 * consistent with the text. Each keystroke goes through mentionFieldTransition, which returns the
 * new value and mention list; the field stores both, records the text with ExternalTextArbiter,
 * then reports text and selection to the caller. When the caller's text, mentions or selection
 * request change, a LaunchedEffect asks the arbiter whether the text came from outside, and either
 * replaces the value or only resyncs mentions and snaps the selection. Mentions are drawn with the
 * theme's primary container colours through the visual transformation.
 */
package app.postr

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Sentence capitalization for the composer keyboard.
 */
private val COMPOSER_CAPITALIZATION = KeyboardCapitalization.Sentences

@Composable
/** Plain text field that keeps mention atoms attached to their visible text. */
internal fun AtomicMentionTextField(
    text: String,
    mentions: List<SelectedMention>,
    onValueChange: (String, TextRange) -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onSelectionChange: (TextRange) -> Unit = {},
    selectionRequest: MentionSelectionRequest? = null,
    onSelectionRequestConsumed: () -> Unit = {},
) {
    // Remembered without keys, so the field keeps its own value across recompositions, and later
    // text from the caller reaches it only through the effect below. The caret starts at the end
    // of the text.
    var editorValue by remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    // Local copy, so mention atoms follow each keystroke before the caller echoes the new list
    // back.
    var localMentions by remember { mutableStateOf(mentions) }
    // Remembered for the life of the field, so it compares against every edit recorded since the
    // field was first composed.
    val arbiter = remember { ExternalTextArbiter() }
    // Read on each composition, so a theme change rebuilds the transformation.
    val primaryContainer = MaterialTheme.colorScheme.primaryContainer
    val onPrimaryContainer = MaterialTheme.colorScheme.onPrimaryContainer
    // Rebuilt only when the mentions or theme colours change, not on every keystroke.
    val transformation = remember(localMentions, onPrimaryContainer, primaryContainer) {
        StructuredMentionVisualTransformation(localMentions, onPrimaryContainer, primaryContainer)
    }
    // A pending request is resolved to a selection first, so both branches below can apply it.
    LaunchedEffect(text, mentions, selectionRequest) {
        val requestedSelection = selectionForMentionRequest(text, mentions, selectionRequest)
        // Text pushed in from outside replaces the editor value; otherwise only mentions and selection are resynced.
        if (arbiter.isExternal(text, editorValue.text)) {
            // With no request, outside text "hi" puts the caret at offset 2, after its last
            // character.
            editorValue = TextFieldValue(text, requestedSelection ?: TextRange(text.length))
            localMentions = mentions
            onSelectionChange(editorValue.selection)
        } else if (text == editorValue.text) {
            localMentions = mentions
            // A pending selection request takes priority over snapping the current selection.
            val snapped = requestedSelection ?: snapMentionSelection(editorValue.selection, editorValue.selection, mentions)
            // Written only when the selection moved, to avoid a needless state change.
            if (snapped != editorValue.selection) editorValue = editorValue.copy(selection = snapped)
            // Reported even when unchanged, so the caller's copy of the selection stays in step
            // with the field.
            onSelectionChange(snapped)
        }
        when {
            // A request is consumed once it is applied, or once it has expired, so it is not
            // retried later.
            requestedSelection != null -> onSelectionRequestConsumed()
            selectionRequest != null && mentionSelectionRequestExpired(text, selectionRequest) -> onSelectionRequestConsumed()
        }
    }
    // Each edit is recorded with the arbiter before it is reported, so the caller echoing it back
    // is not treated as outside text.
    OutlinedTextField(
        value = editorValue,
        onValueChange = { value ->
            val transition = mentionFieldTransition(editorValue, value, localMentions)
            editorValue = transition.value
            localMentions = transition.mentions
            arbiter.recordLocalEdit(transition.value.text)
            onValueChange(transition.value.text, transition.value.selection)
            onSelectionChange(transition.value.selection)
        },
        enabled = enabled,
        modifier = modifier.semantics { contentDescription = "Post text" },
        placeholder = { Text(stringResource(R.string.what_is_happening)) },
        visualTransformation = transformation,
        keyboardOptions = KeyboardOptions(capitalization = COMPOSER_CAPITALIZATION),
        shape = MaterialTheme.shapes.medium,
    )
}
