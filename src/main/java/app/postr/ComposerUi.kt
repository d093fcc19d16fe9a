package app.postr

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.HelpCenter
import androidx.compose.material.icons.rounded.Bookmarks
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Main composer screen: the account row, the note editor with mention suggestions,
 * link previews and attachments, the send or dictation controls, and the posted
 * sheet, settings screen and dialogs that it can open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Composer(
    state: UiState,
    accountState: AccountState,
    profiles: Map<String, ProfileMetadata>,
    linkPreviews: List<LinkPreview>,
    isUploading: Boolean,
    uploadState: AttachmentUploadState,
    attachments: List<ComposerAttachment>,
    mentionCandidates: List<ProfileMetadata>,
    showMentions: Boolean,
    mentionPubkeys: Set<String>,
    selectedMentions: List<SelectedMention>,
    drafts: List<DraftSnapshot>,
    relaySettings: RelaySettingsView,
    themeSettings: ThemeSettings,
    onTextChanged: (String, TextRange) -> Unit,
    onDiscardConfirmed: () -> Unit,
    onDraftLoad: (Long) -> Unit,
    onDraftDelete: (Long) -> Unit,
    onSend: () -> Unit,
    onPostedDismiss: () -> Unit,
    onOpenAccount: () -> Unit,
    onAccountSelect: (String) -> Unit,
    onSignOut: () -> Unit,
    onAttachClick: () -> Unit,
    onAttachLongClick: () -> Unit,
    onRetryUpload: () -> Unit,
    onDismissUploadError: () -> Unit,
    onAttachmentClick: (ComposerAttachment) -> Unit,
    onAttachmentRemove: (ComposerAttachment) -> Unit,
    onLinkPreviewClick: (String) -> Unit,
    onMentionPicked: (ProfileMetadata) -> Unit,
    onRelayAdd: (String) -> Unit,
    onRelayRemove: (String) -> Unit,
    onFeedbackOpen: () -> Unit,
    onFeedbackSubmit: () -> Unit,
    onThemeChange: (ThemeSettings) -> Unit,
    onRelayToggle: (String) -> Unit,
    onUrlCopy: (String) -> Unit,
    onSettingsOpen: () -> Unit,
    showSettings: Boolean = false,
    feedbackReview: FeedbackReviewState = FeedbackReviewState.Closed,
    onCloseSettings: () -> Unit = {},
    onFeedbackDismiss: () -> Unit = {},
    onSettingsSave: () -> Unit = {},
    onSettingsReset: () -> Unit = {},
    dictating: Boolean = false,
    dictationState: DictationState = DictationState.Idle,
    onDictationStart: () -> Unit = {},
    onDictationStop: () -> Unit = {},
    onDictationCancel: () -> Unit = {},
    onDictationInsert: () -> Unit = {},
    onSelectionChange: (androidx.compose.ui.text.TextRange) -> Unit = {}
) {
    // Only Ready, Signing, Publishing and Error carry note text; every other state, Posted
    // included, shows an empty editor.
    val text = when (state) {
        is UiState.Ready -> state.text
        is UiState.Signing -> state.text
        is UiState.Publishing -> state.text
        is UiState.Error -> state.text
        else -> ""
    }
    var discardDialogOpen by remember { mutableStateOf(false) }
    var conflictDialogOpen by remember { mutableStateOf(false) }
    var settingsOpen by remember { mutableStateOf(false) }
    // The caret starts at the end of the text. Because `remember` has no key, later changes to
    // `text` never reset it; only `onSelectionChange` from the field updates it.
    var selection by remember { mutableStateOf(TextRange(text.length)) }
    // This holds a pending mention insertion. It is set when a suggestion is picked and set back
    // to null by the text field through `onMentionRequestClear`.
    var mentionRequest by remember { mutableStateOf<MentionSelectionRequest?>(null) }
    val presentation = composerPresentation(state)
    // Sending is allowed from Ready, and from Error so a failed post can be sent again. Signing
    // and Publishing block a second send, and so does an unfinished upload.
    val canSend = (state is UiState.Ready || state is UiState.Error) && validNoteText(text) && !isUploading
    // This uses the same state rule as sending, without the text check, so attaching works on an
    // empty note. AccountMenu receives this flag too.
    val canAttach = (state is UiState.Ready || state is UiState.Error) && !isUploading
    // An empty status hides the status line further down.
    val status = when (state) {
        is UiState.Signing -> "Signing…"
        is UiState.Publishing -> "Publishing…"
        is UiState.Error -> errorText(state.reason)
        else -> ""
    }
    // Inset padding keeps the send controls clear of system bars and the keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .imePadding()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight pushes the drafts, clear, dictation and attach buttons to the end of the
            // row.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Opening settings only flips the local flag; `onSettingsOpen` is passed on
                // separately.
                AccountMenu(
                    accountState,
                    profiles,
                    canAttach,
                    onOpenAccount,
                    onAccountSelect,
                    onSignOut,
                    { settingsOpen = true },
                    onRelayToggle,
                    onSettingsOpen
                )
            }
            // The saved-drafts button appears only when at least one snapshot exists.
            if (drafts.isNotEmpty()) {
                IconButton(
                    onClick = { conflictDialogOpen = true },
                    enabled = presentation.contentInteractive
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Bookmarks,
                        contentDescription = "Saved drafts"
                    )
                }
            }
            if (shouldShowDiscardDraft(text, attachments)) {
                IconButton(
                    onClick = { discardDialogOpen = true },
                    enabled = presentation.contentInteractive
                ) {
                    Icon(
                        imageVector = Icons.Rounded.DeleteOutline,
                        contentDescription = "Clear draft"
                    )
                }
            }
            // The mic shows only when dictation is idle or failed. In other states the inline
            // dictation actions below take the place of the send button. Keep this condition in
            // step with the one above the send button.
            if (dictationState is DictationState.Idle || dictationState is DictationState.Failed) {
                DictationControl(
                    listening = dictating && presentation.contentInteractive,
                    contentDescription = null,
                    onClick = onDictationStart
                )
            }
            // One 48dp target handles two gestures: a tap calls `onAttachClick` and a long press
            // calls `onAttachLongClick`.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .combinedClickable(
                        enabled = canAttach,
                        onClick = onAttachClick,
                        onLongClick = onAttachLongClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The spinner replaces the icon while uploading. `canAttach` is false then, so the
                // box ignores taps.
                if (isUploading) {
                    CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                } else {
                    Icon(
                        painter = painterResource(R.drawable.ic_attach_file),
                        contentDescription = "Attach picture, hold for any file"
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Retry appears only when the failure allows it. "Keep editing" always dismisses the
            // error.
            if (uploadState is AttachmentUploadState.Failed) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = uploadState.message,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.weight(1f)
                    )
                    if (uploadState.canRetry) {
                        TextButton(onClick = onRetryUpload) { Text("Retry") }
                    }
                    TextButton(onClick = onDismissUploadError) { Text("Keep editing") }
                }
            }
            // The field takes all height left over after the fixed rows, so it grows and shrinks
            // with the keyboard.
            AtomicMentionTextField(
                text = text,
                selectedMentions = selectedMentions,
                onTextChanged = onTextChanged,
                enabled = presentation.contentInteractive,
                onSelectionChange = {
                    selection = it
                    onSelectionChange(it)
                },
                mentionRequest = mentionRequest,
                onMentionRequestClear = { mentionRequest = null },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .alpha(presentation.contentAlpha)
            )
            // Suggestions, previews, attachments and status share at most 220dp and scroll inside
            // it, so many previews cannot push the send button off screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 220.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The list also composes when `showMentions` is set with no candidates yet, or
                // when candidates remain after the flag is cleared.
                if (showMentions || mentionCandidates.isNotEmpty()) {
                    MentionSuggestions(mentionCandidates, showMentions, mentionPubkeys) { profile ->
                        mentionRequest = MentionSelectionRequest(text, selection, profile)
                        onMentionPicked(profile)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                for (preview in previewUrlsForComposer(linkPreviews, attachments)) {
                    LinkPreviewCard(preview, onLinkPreviewClick, onUrlCopy)
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // The in-progress upload card sits above the gallery of finished attachments.
                if (uploadState is AttachmentUploadState.Uploading) {
                    SelectedAttachmentCard(uploadState)
                    Spacer(modifier = Modifier.height(8.dp))
                }
                if (attachments.isNotEmpty()) {
                    AttachmentGallery(
                        attachments = attachments,
                        onImageClick = onAttachmentClick,
                        onRemove = onAttachmentRemove,
                        onUrlCopy = onUrlCopy,
                        editingInteractive = state.canSnapshotEditableDraft()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                if (status.isNotEmpty()) {
                    Text(text = status, style = MaterialTheme.typography.bodySmall)
                    Spacer(modifier = Modifier.height(6.dp))
                }
            }
            // This must stay the same as the mic condition above, so that either the send button
            // or the dictation actions are shown, never both.
            if (dictationState is DictationState.Failed || dictationState is DictationState.Idle) {
                Button(
                    onClick = onSend,
                    enabled = canSend,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("New post")
                }
            } else {
                DictationInlineActions(
                    state = dictationState,
                    onStop = onDictationStop,
                    onCancel = onDictationCancel,
                    onInsert = onDictationInsert
                )
            }
        }
    }
    // The Posted state opens a sheet over an empty editor. Dismissing the sheet calls
    // `onPostedDismiss`.
    if (state is UiState.Posted) {
        ModalBottomSheet(onDismissRequest = onPostedDismiss) {
            PublishedNoteSheet(
                state,
                relaySettings,
                onPostedDismiss,
                onRelayToggle,
                onUrlCopy
            )
        }
    }

    // The screen is composed only while the local flag is set. Its save callback clears the flag
    // before calling `onSettingsSave`, so the screen closes on save.
    if (settingsOpen) {
        SettingsScreen(
            themeSettings,
            relaySettings,
            onThemeChange,
            onRelayAdd,
            onRelayRemove,
            onFeedbackOpen,
            onFeedbackSubmit,
            {
                settingsOpen = false
                onSettingsSave()
            },
            showSettings,
            feedbackReview,
            onCloseSettings,
            onFeedbackDismiss,
            onSettingsSave,
            onSettingsReset
        )
    }

    // This dialog lists saved drafts. It stays open after a delete, so several drafts can be
    // removed in one visit.
    if (conflictDialogOpen) {
        AlertDialog(
            onDismissRequest = { conflictDialogOpen = false },
            title = {
                Icon(Icons.Rounded.Bookmarks, contentDescription = null, modifier = Modifier.size(28.dp))
            },
            text = {
                LazyColumn(
                    modifier = Modifier.heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keying rows by id keeps each row's state tied to its draft when another
                    // draft is deleted.
                    items(drafts, key = { it.id }) { snapshot ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // The draft is loaded first and the dialog closed
                                        // afterwards.
                                        onDraftLoad(snapshot.id)
                                        conflictDialogOpen = false
                                    },
                                verticalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // A draft with blank text is labelled "Draft" so the row is never
                                // empty.
                                Text(
                                    text = if (snapshot.text.isBlank()) "Draft" else snapshot.text,
                                    style = MaterialTheme.typography.bodySmall,
                                    maxLines = 3,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The label adds a count only when there are attachments and
                                // pluralises it: 1 gives "1 attachment", 3 gives "3 attachments".
                                Text(
                                    text = if (snapshot.attachments.isEmpty()) {
                                        "Saved ${snapshot.savedAt}"
                                    } else {
                                        "Saved ${snapshot.savedAt} · ${snapshot.attachments.size} attachment${if (snapshot.attachments.size == 1) "" else "s"}"
                                    },
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            IconButton(onClick = { onDraftDelete(snapshot.id) }) {
                                Icon(
                                    imageVector = Icons.Rounded.Delete,
                                    contentDescription = "Delete draft"
                                )
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { conflictDialogOpen = false }) { Text("Keep editing") }
            }
        )
    }
    // A confirmed discard calls `onDiscardConfirmed` before closing. Dismissing or cancelling only
    // closes the dialog.
    if (discardDialogOpen) {
        AlertDialog(
            onDismissRequest = { discardDialogOpen = false },
            title = {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.HelpCenter,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
            },
            text = { Text("Clear everything and start with a blank composer. This cannot be undone.") },
            confirmButton = {
                Button(
                    onClick = {
                        onDiscardConfirmed()
                        discardDialogOpen = false
                    }
                ) {
                    Text("Clear draft")
                }
            },
            dismissButton = {
                TextButton(onClick = { discardDialogOpen = false }) {
                    Text("Cancel")
                }
            }
        )
    }
}
