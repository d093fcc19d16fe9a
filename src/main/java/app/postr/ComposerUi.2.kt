package app.postr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp

private fun onRangeChanged(text: TextRange, range: (TextRange) -> Unit, selectedRange: MutableState<TextRange>) {
    // The range is stored before forwarding, so the callback already sees the new value in
    // selectedRange.
    selectedRange.setValue(text)
    range(text)
}

// Clears the pending mention replacement once the editor has applied it.
private fun onMentionRequestHandled(mentionSelectionRequest: MutableState<MentionSelectionRequest?>) {
    mentionSelectionRequest.setValue(null)
}

// Replaces the mention being typed at the caret with the chosen profile.
private fun onMentionSelected(
    text: String,
    profileMetadata: (ProfileMetadata) -> Unit,
    selectedRange: MutableState<TextRange>,
    mentionSelectionRequest: MutableState<MentionSelectionRequest?>,
    profile: ProfileMetadata,
) {
    // The caret range is read from selectedRange, so it must be kept current by onRangeChanged.
    // Without a mention at the caret, no replacement is requested.
    val query = mentionQueryAtCaret(text, selectedRange.value)
    if (query != null) {
        val replacement = replaceMention(text, query, profile)
        mentionSelectionRequest.setValue(
            MentionSelectionRequest(
                text,
                replacement.text,
                replacement.mention,
            ),
        )
    }
    // This runs even when no replacement was requested, so the profile is reported in both cases.
    profileMetadata(profile)
}

private fun onSheetDismissed(onDismiss: () -> Unit, sheetVisible: MutableState<Boolean>) {
    onDismiss()
    sheetVisible.setValue(false)
}

@Composable
private fun SavedDraftsBadge(savedDrafts: List<DraftSnapshot>) {
    BadgedBox(
        badge = {
            Badge {
                // The badge is always drawn, including "0" for an empty list.
                Text(savedDrafts.size.toString())
            }
        },
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_history),
            contentDescription = "Saved drafts (${savedDrafts.size})",
        )
    }
}

@Composable
private fun postButtonLabel(presentation: ComposerPresentation) {
    if (presentation.postButtonBusy) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp,
        )
    } else {
        // A null successLabel falls back to "Post".
        Text(presentation.successLabel ?: "Post")
    }
}

@Composable
private fun ColumnScope.PostedSheetContent(
    state: UiState,
    view: RelaySettingsView,
    onDismiss: () -> Unit,
    onCopy: (String) -> Unit,
    onOpen: (String) -> Unit,
) {
    // Callers must show this sheet only while state is UiState.Posted. Any other state makes the
    // cast throw ClassCastException.
    PostedSheet(state as UiState.Posted, view, onDismiss, onCopy, onOpen)
}

@Composable
private fun SavedDraftsSheet(
    savedDrafts: List<DraftSnapshot>,
    onRestoreDraft: (Long) -> Unit,
    onDeleteDraft: (Long) -> Unit,
    savedDraftsVisible: MutableState<Boolean>,
) {
    Column {
        for (draft in savedDrafts) {
            // Drafts are identified to the callbacks by capturedAt, so two drafts with the same
            // capturedAt share one key.
            SavedDraftListItem(
                draft = draft,
                onRestoreDraft = {
                    savedDraftsVisible.setValue(false)
                    onRestoreDraft(draft.capturedAt)
                },
                onDeleteDraft = { onDeleteDraft(draft.capturedAt) },
            )
        }
    }
}

@Composable
private fun SavedDraftListItem(
    draft: DraftSnapshot,
    onRestoreDraft: () -> Unit,
    onDeleteDraft: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = draft.draft.text.take(80).ifBlank { "Draft with attachments" },
            modifier = Modifier.weight(1f),
            maxLines = 2,
        )
        TextButton(onClick = onRestoreDraft) {
            Text("Restore")
        }
        TextButton(onClick = onDeleteDraft) {
            Text("Delete")
        }
    }
}

@Composable
private fun SavedDraftsCloseButton(savedDraftsVisible: MutableState<Boolean>) {
    TextButton(onClick = { savedDraftsVisible.setValue(false) }) {
        Text("Close")
    }
}

@Composable
private fun KeepDraftButton(discardDraftDialogVisible: MutableState<Boolean>) {
    TextButton(onClick = { discardDraftDialogVisible.setValue(false) }) {
        Text("Cancel")
    }
}

@Composable
private fun DiscardConfirmButton(onDiscard: () -> Unit, discardDraftDialogVisible: MutableState<Boolean>) {
    TextButton(
        onClick = {
            discardDraftDialogVisible.setValue(false)
            onDiscard()
        },
    ) {
        Text("Discard")
    }
}
