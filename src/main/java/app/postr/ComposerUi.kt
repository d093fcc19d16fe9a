/*
 * Builds the Compose UI for writing and posting a note. `Composer` takes everything it shows as
 * parameters: it reads the editor text and enablement from the `UiState` passed in, and reports
 * every edit or action through callbacks. As its own remembered state it keeps only dialog flags,
 * the caret range and a pending mention insertion. Picking a mention suggestion goes through
 * `onMentionSelected`, which turns the query at the caret into a `MentionSelectionRequest`; the
 * text field applies that request and then clears it. Plain helpers at the end map states to
 * presentation, error messages and mention highlighting, while the smaller composables draw the
 * dictation, draft, suggestion and posted-sheet pieces.
 */
package app.postr

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.HelpCenter
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.rounded.Bookmarks
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Main composer screen: the account row, the note editor with mention suggestions,
 * link previews and attachments, the send or dictation controls, and the posted
 * sheet, settings screen and dialogs that it can open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun Composer(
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
    onAttachmentInsert: (ComposerAttachment) -> Unit,
    onAttachmentRemove: (ComposerAttachment) -> Unit,
    onLinkPreviewLoad: (String) -> Unit,
    onMentionPicked: (ProfileMetadata) -> Unit,
    onRelayAdd: (String) -> Unit,
    onRelayRemove: (String) -> Unit,
    onManualRelaysOn: () -> Unit,
    onManualRelaysOff: () -> Unit,
    onThemeChange: (ThemeSettings) -> Unit,
    onSnackbar: (String) -> Unit,
    onOpenUrl: (String) -> Unit,
    onZapTheDev: () -> Unit,
    privateFeedbackEnabled: Boolean = false,
    feedbackReview: FeedbackReviewState = FeedbackReviewState.Closed,
    onFeedbackEnable: () -> Unit = {},
    onFeedbackReview: () -> Unit = {},
    onFeedbackDismiss: () -> Unit = {},
    onFeedbackDisable: () -> Unit = {},
    dictationEnabled: Boolean = false,
    dictationState: DictationState = DictationState.Idle,
    onDictationStart: () -> Unit = {},
    onDictationCancel: () -> Unit = {},
    onDictationPaste: () -> Unit = {},
    onDictationPost: () -> Unit = {},
    onSelectionChange: (androidx.compose.ui.text.TextRange) -> Unit = {}
) {
    // Only the four editing states carry text, and any other state, such as `Posted`, shows an
    // empty editor. That empty string also drives `canSend`, the clear button and the initial
    // caret below.
    val text = when (state) {
        is UiState.Ready -> state.text
        is UiState.Signing -> state.text
        is UiState.Publishing -> state.text
        is UiState.Error -> state.text
        else -> ""
    }
    // These dialog and settings flags live only in this composition and are never reported to
    // callers, so they start closed again whenever `Composer` re-enters composition.
    var discardDialogOpen by remember { mutableStateOf(false) }
    // `savedDraftsVisible` and `conflictDialogOpen` are one state: the delegate reads and writes
    // the same `MutableState`. This is why `SavedDraftsSheet` can close the drafts dialog by
    // setting `savedDraftsVisible.value = false`.
    val savedDraftsVisible = remember { mutableStateOf(false) }
    var conflictDialogOpen by savedDraftsVisible
    var settingsOpen by remember { mutableStateOf(false) }
    // The caret starts at the end of the text present on first composition, for example at 5 for
    // "hello". `remember` has no key, so later text changes do not reset it; only the field's
    // selection callback updates it.
    val selectedRange = remember { mutableStateOf(TextRange(text.length)) }
    var selection by selectedRange
    // This holds a pending mention insertion. It is set when a suggestion is picked and set back
    // to null by the text field through `onSelectionRequestConsumed`.
    val mentionSelectionRequest = remember { mutableStateOf<MentionSelectionRequest?>(null) }
    var mentionRequest by mentionSelectionRequest
    // `composerPresentation` decides dimming and interactivity. `canSend` and `canAttach` add that
    // sending or attaching is possible only in `Ready` or `Error` and never while an upload runs;
    // sending also needs `validNoteText` to accept the text.
    val presentation = composerPresentation(state)
    val canSend = (state is UiState.Ready || state is UiState.Error) && validNoteText(text) && !isUploading
    val canAttach = (state is UiState.Ready || state is UiState.Error) && !isUploading
    // A status line is shown under the attachments only while signing, while publishing or after
    // an error. The empty string for every other state hides it at the status check further down.
    val status = when (state) {
        is UiState.Signing -> "Signing…"
        is UiState.Publishing -> "Publishing…"
        is UiState.Error -> errorText(state.reason)
        else -> ""
    }
    // `safeDrawingPadding` keeps content clear of system bars and cutouts, and `imePadding` lifts
    // the layout above the keyboard so the Post button stays reachable while typing.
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
            // The weighted box takes all leftover width, which pushes the drafts, clear, dictation
            // and attach controls to the end of the row.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Opening settings only flips the local flag.
                AccountMenu(
                    accountState,
                    profiles,
                    canAttach,
                    onOpenAccount,
                    onAccountSelect,
                    onSignOut,
                    { settingsOpen = true },
                    onSnackbar,
                    onZapTheDev
                )
            }
            // The drafts button appears only when saved drafts exist. It is disabled whenever the
            // presentation marks content non-interactive, as in signing, publishing or posted
            // states.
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
            // Whitespace-only text with no attachments hides the clear button, because
            // `shouldShowDiscardDraft` uses `isNotBlank`.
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
            // The microphone is shown only while dictation is idle or has failed, the same
            // condition that shows the Post button below. It is disabled rather than hidden when
            // dictation is off or content is locked.
            if (dictationState is DictationState.Idle || dictationState is DictationState.Failed) {
                DictationControl(
                    visible = dictationEnabled && presentation.contentInteractive,
                    activeDraftId = null,
                    onDictationChange = onDictationStart
                )
            }
            // A tap and a long press on this 48 dp circle call different callbacks. Both depend on
            // `canAttach`, so neither fires during an upload or outside `Ready` and `Error`.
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
                // While uploading, the spinner takes the icon's place inside the same fixed-size
                // box, so the row keeps its layout.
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

        // This column takes all height left under the account row. Inside it the text field is
        // weighted so it grows, while the suggestion area and the bottom controls keep their own
        // heights.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A failed upload shows its message above the editor. Retry appears only when the
            // failure allows a retry, while Keep editing is always offered to dismiss the error.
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
            // Selection changes update the local `selection` before being forwarded, because
            // `onMentionSelected` reads the caret from `selectedRange` to find the mention being
            // typed. The pending `mentionRequest` is handed to the field and cleared when the
            // field reports it consumed.
            AtomicMentionTextField(
                text = text,
                mentions = selectedMentions,
                onValueChange = onTextChanged,
                enabled = presentation.contentInteractive,
                onSelectionChange = {
                    selection = it
                    onSelectionChange(it)
                },
                selectionRequest = mentionRequest,
                onSelectionRequestConsumed = { mentionRequest = null },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .alpha(presentation.contentAlpha)
            )
            // Suggestions, previews, attachments and status share one area capped at 220 dp that
            // scrolls on its own, so long lists cannot push the bottom controls off screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 220.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The suggestion card shows while a search is running even before any results
                // arrive, so its searching row can appear. It also stays visible whenever
                // candidates exist.
                if (showMentions || mentionCandidates.isNotEmpty()) {
                    MentionSuggestions(mentionCandidates, showMentions, mentionPubkeys) { profile ->
                        onMentionSelected(text, onMentionPicked, selectedRange, mentionSelectionRequest, profile)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // `previewUrlsForComposer` chooses which link previews to show, given the current
                // attachments. Each card can ask for its preview to be loaded or open its URL.
                for (preview in previewUrlsForComposer(linkPreviews, attachments)) {
                    LinkPreviewCard(preview, onLinkPreviewLoad, onOpenUrl)
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // An upload in progress gets its own card, placed before the gallery of
                // attachments already added.
                if (uploadState is AttachmentUploadState.Uploading) {
                    SelectedAttachmentCard(uploadState)
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // Gallery actions are enabled by `canSnapshotEditableDraft`, a rule separate from
                // `canAttach`.
                if (attachments.isNotEmpty()) {
                    AttachmentGallery(
                        items = attachments,
                        onInsert = onAttachmentInsert,
                        onRemove = onAttachmentRemove,
                        onOpenUrl = onOpenUrl,
                        enabled = state.canSnapshotEditableDraft()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                if (status.isNotEmpty()) {
                    Text(text = status, style = MaterialTheme.typography.bodySmall)
                    Spacer(modifier = Modifier.height(6.dp))
                }
            }
            // Exactly one of the Post button or the dictation actions is shown. Idle or failed
            // dictation shows Post, and any other dictation state shows the inline dictation
            // actions instead.
            if (dictationState is DictationState.Failed || dictationState is DictationState.Idle) {
                Button(
                    onClick = onSend,
                    enabled = canSend,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The label follows the presentation: a spinner while busy, otherwise the
                    // success label or "Post".
                    postButtonLabel(presentation)
                }
            } else {
                DictationInlineActions(
                    state = dictationState,
                    onDraft = onDictationPaste,
                    onDone = onDictationPost,
                    onDiscard = onDictationCancel
                )
            }
        }
    }
    // The posted sheet is driven only by the state: it shows while the state is `Posted`.
    // Dismissing it and pressing Done both call `onPostedDismiss`, so the sheet goes away only
    // once that callback moves the state on.
    if (state is UiState.Posted) {
        ModalBottomSheet(onDismissRequest = onPostedDismiss) {
            PostedSheetContent(
                state,
                relaySettings,
                onPostedDismiss,
                onSnackbar,
                onOpenUrl
            )
        }
    }

    // The screen is composed only while the local flag is set. Its dismiss callback clears the flag
    // before calling `onFeedbackDismiss`, so closing the screen also closes a feedback review.
    if (settingsOpen) {
        // `onFeedbackDismiss` reaches the settings screen twice: once inside the close callback
        // and once as its own feedback-dismiss action.
        SettingsScreen(
            themeSettings,
            relaySettings,
            onThemeChange,
            onRelayAdd,
            onRelayRemove,
            onManualRelaysOn,
            onManualRelaysOff,
            {
                settingsOpen = false
                onFeedbackDismiss()
            },
            privateFeedbackEnabled,
            feedbackReview,
            onFeedbackEnable,
            onFeedbackReview,
            onFeedbackDismiss,
            onFeedbackDisable
        )
    }

    // This dialog lists saved drafts. It stays open after a delete, so several drafts can be
    // removed in one visit; restoring one closes it.
    if (conflictDialogOpen) {
        // The title is only the bookmarks icon. The list and its actions come from
        // `SavedDraftsSheet`, which gets the shared visibility state so that a restore can close
        // this dialog.
        AlertDialog(
            onDismissRequest = { conflictDialogOpen = false },
            title = {
                Icon(Icons.Rounded.Bookmarks, contentDescription = null, modifier = Modifier.size(28.dp))
            },
            text = {
                SavedDraftsSheet(drafts, onDraftLoad, onDraftDelete, savedDraftsVisible)
            },
            confirmButton = {
                TextButton(onClick = { conflictDialogOpen = false }) { Text("Keep editing") }
            }
        )
    }
    if (discardDialogOpen) {
        // Confirming calls `onDiscardConfirmed` before closing the dialog. Cancel and taps outside
        // only close it and leave the draft untouched.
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

/**
 * Stores the range locally before forwarding it, the same order the text field's selection
 * callback uses in `Composer`. This way a mention picked right after sees the latest caret.
 */
private fun onRangeChanged(range: TextRange, onRangeChange: (TextRange) -> Unit, selectedRange: MutableState<TextRange>) {
    selectedRange.value = range
    onRangeChange(range)
}

// Clears the pending mention replacement once the editor has applied it.
private fun onMentionRequestHandled(mentionSelectionRequest: MutableState<MentionSelectionRequest?>) {
    mentionSelectionRequest.value = null
}

// Replaces the mention being typed at the caret with the chosen profile.
private fun onMentionSelected(
    text: String,
    onMentionPicked: (ProfileMetadata) -> Unit,
    selectedRange: MutableState<TextRange>,
    mentionSelectionRequest: MutableState<MentionSelectionRequest?>,
    profile: ProfileMetadata,
) {
    // `mentionQueryAtCaret` looks for the mention being typed at the stored caret. When it returns
    // null, no replacement is requested, but `onMentionPicked` is still called below.
    val query = mentionQueryAtCaret(text, selectedRange.value)
    if (query != null) {
        val replacement = replaceMention(text, query, profile)
        // The request carries the text as it was when the suggestion was picked, together with the
        // replaced text and the new mention. It is stored in shared state rather than applied
        // here; the text field applies it and clears it through `onSelectionRequestConsumed`.
        mentionSelectionRequest.value =
            MentionSelectionRequest(
                text,
                replacement.text,
                replacement.mention,
            )
    }
    // The caller is told about every pick, whether or not a replacement was requested.
    onMentionPicked(profile)
}

/**
 * Runs the caller's dismiss action first, then hides the sheet by clearing its visibility flag.
 */
private fun onSheetDismissed(onDismiss: () -> Unit, sheetVisible: MutableState<Boolean>) {
    onDismiss()
    sheetVisible.value = false
}

@Composable
private fun SavedDraftsBadge(savedDrafts: List<DraftSnapshot>) {
    // The badge shows the count, and the icon's description repeats it, e.g. "Saved drafts (3)",
    // so screen readers hear the number too.
    BadgedBox(
        badge = {
            Badge {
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
    // The busy flag takes priority over the success label: while `postButtonBusy` is set, only the
    // spinner shows.
    if (presentation.postButtonBusy) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp,
        )
    } else {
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
    // The cast relies on the caller, which composes this only inside `if (state is
    // UiState.Posted)`. Any other state would throw `ClassCastException` here.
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
        // Each draft is identified by its `capturedAt` value, which both callbacks receive.
        // Restoring hides the dialog first and then loads the draft, while deleting leaves the
        // dialog open.
        for (draft in savedDrafts) {
            SavedDraftListItem(
                draft = draft,
                onRestoreDraft = {
                    savedDraftsVisible.value = false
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
        // The preview takes the first 80 characters and uses the placeholder when those are blank.
        // A whitespace-only draft, or one whose first 80 characters are spaces, therefore reads
        // "Draft with attachments" even if text follows them.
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
    // Hides the drafts list by clearing the shared visibility flag, without calling any draft
    // callback.
    TextButton(onClick = { savedDraftsVisible.value = false }) {
        Text("Close")
    }
}

@Composable
private fun KeepDraftButton(discardDraftDialogVisible: MutableState<Boolean>) {
    // Cancel only closes the discard dialog; the draft is left as it is.
    TextButton(onClick = { discardDraftDialogVisible.value = false }) {
        Text("Cancel")
    }
}

@Composable
private fun DiscardConfirmButton(onDiscard: () -> Unit, discardDraftDialogVisible: MutableState<Boolean>) {
    // Closes the dialog first and then runs the discard action, the reverse of the order used by
    // the clear dialog inside `Composer`.
    TextButton(
        onClick = {
            discardDraftDialogVisible.value = false
            onDiscard()
        },
    ) {
        Text("Discard")
    }
}

@Composable
fun DictationControl(
    visible: Boolean,
    activeDraftId: String?,
    onDictationChange: () -> Unit
) {
    // `visible` only enables or disables the button; the button is always laid out. A non-null
    // `activeDraftId` switches the description to "Stop dictation" and prints the id under the
    // icon, but `Composer` always passes null.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(
            onClick = onDictationChange,
            modifier = Modifier.size(48.dp),
            enabled = visible
        ) {
            Icon(
                painterResource(R.drawable.ic_mic),
                contentDescription = if (activeDraftId == null) "Start dictation" else "Stop dictation"
            )
        }
        if (activeDraftId != null) {
            Text(
                text = activeDraftId,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
internal fun DictationInlineActions(
    state: DictationState,
    onDraft: () -> Unit,
    onDone: () -> Unit,
    onDiscard: () -> Unit
) {
    // The second and third actions are only available while dictation is running or under review.
    val active = state is DictationState.Listening || state is DictationState.Processing ||
        state is DictationState.Review
    Column(modifier = Modifier.fillMaxWidth()) {
        val isReview = state is DictationState.Review
        // Review and Completing show their transcript, and other states use `dictationStatusText`.
        // A null or blank result becomes null, so no empty text line is drawn.
        val statusText = when (state) {
            is DictationState.Review -> state.transcript
            is DictationState.Completing -> state.transcript
            else -> dictationStatusText(state)
        }?.takeUnless { it.isBlank() }
        // Transcripts in Review or Completing may wrap to three lines, while other status messages
        // are clipped to one.
        if (statusText != null) {
            Text(
                text = statusText,
                modifier = Modifier.padding(bottom = 6.dp),
                maxLines = if (!isReview && state !is DictationState.Completing) 1 else 3,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Draft stays enabled in every dictation state. Done and Discard follow `active`, so
            // in a state such as Completing only Draft can be pressed.
            OutlinedButton(
                onClick = onDraft,
                modifier = Modifier.weight(1f)
            ) { Text("Draft") }
            OutlinedButton(
                onClick = onDone,
                modifier = Modifier.weight(1f),
                enabled = active
            ) { Text("Done") }
            Button(
                onClick = onDiscard,
                modifier = Modifier.weight(1f),
                enabled = active
            ) { Text("Discard") }
        }
    }
}

/** Asks how an incoming draft should be merged with the text already in the composer. */
@Composable
internal fun IncomingDraftConflictDialog(
    conflict: IncomingDraft?,
    state: UiState,
    onDismiss: () -> Unit,
    onChoice: (DraftConflictChoice) -> Unit
) {
    // The dialog is composed only when an incoming draft exists and the current state allows an
    // editable snapshot; otherwise this composable draws nothing.
    if (conflict != null && state.canSnapshotEditableDraft()) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = { onChoice(DraftConflictChoice.APPEND) }) {
                    Text("Append")
                }
            },
            dismissButton = {
                Row {
                    TextButton(onClick = { onChoice(DraftConflictChoice.SNAPSHOT) }) {
                        Text("Keep snapshot")
                    }
                    TextButton(onClick = { onChoice(DraftConflictChoice.REPLACE) }) {
                        Text("Replace")
                    }
                }
            },
            title = { Text("Incoming draft request") },
            text = { Text("A related app wants to prefill this composer. Your current draft will not be replaced unless you choose Replace.") }
        )
    }
}

/** Profile suggestions for the mention being typed; followed profiles get a badge. */
@Composable
fun MentionSuggestions(
    results: List<ProfileMetadata>,
    searching: Boolean,
    followedKeys: Set<String>,
    onSelect: (ProfileMetadata) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column {
            // The searching row appears only while a search runs and no results have arrived yet;
            // once results exist, they are shown instead.
            if (searching && results.isEmpty()) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "Searching profiles\u2026",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // At most the first five results are passed to `mentionCandidates`, together with the
            // followed keys that decide each row's followed badge.
            mentionCandidates(results.take(5), followedKeys).forEach { candidate ->
                val profile = candidate.profile
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .semantics {
                            // The row is spoken as one sentence: the display label, then "Followed
                            // by you." only for followed profiles, then "Select to insert.". The
                            // check badge has no description of its own, so follow status reaches
                            // screen readers only through this text.
                            contentDescription =
                                "Mention ${
                                    candidate.profile.displayLabel(candidate.profile.pubkey)
                                }. ${
                                    if (candidate.isFollowed) "Followed by you. " else ""
                                }Select to insert."
                        }
                        .clickable { onSelect(profile) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(36.dp)) {
                        ProfileBadge(profile.pubkey, profile)
                        if (candidate.isFollowed) {
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .size(16.dp),
                                shape = CircleShape,
                                color = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary,
                                shadowElevation = 1.dp,
                            ) {
                                Icon(Icons.Filled.Check, contentDescription = null)
                            }
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text(profile.displayLabel(profile.pubkey), maxLines = 1)
                        // The NIP-05 line appears only when the profile has one.
                        profile.nip05?.let { nip05 ->
                            Text(
                                nip05,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                    Text(
                        shortenNpub(profile.pubkey),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * Shows the result of a publish: a link to the note when one can be built, the per-relay outcomes
 * for this event, and a Done button.
 */
@Composable
private fun PostedSheet(
    posted: UiState.Posted,
    publishView: RelaySettingsView,
    onDone: () -> Unit,
    onSnackbar: (String) -> Unit,
    onUrlClick: (String) -> Unit,
) {
    // The context is needed to reach the system clipboard in the copy action.
    val context = LocalContext.current
    // The reference is recomputed only when `eventId` changes. A null result hides the whole link
    // row.
    val reference = remember(posted.eventId) {
        postedReference(posted.eventId, posted.author, posted.relayHint)
    }

    Column(
        Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Posted", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // Plural by exact count: 1 gives "relay", while 0 or 2 give "relays".
            Text(
                "verified on ${posted.relayCount} relay${if (posted.relayCount == 1) "" else "s"}",
                style = MaterialTheme.typography.labelSmall,
            )
        }
        if (reference != null) {
            Row(Modifier.fillMaxWidth().heightIn(min = 48.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    reference.url,
                    Modifier
                        .weight(1f)
                        .clickable { onUrlClick(reference.url) }
                        .padding(vertical = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                )
                // Copies the link as plain text to the system clipboard, then reports it through
                // `onSnackbar`.
                IconButton(
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("njump link", reference.url))
                        onSnackbar("Link copied")
                    },
                    modifier = Modifier.semantics { contentDescription = "Copy njump link" },
                ) { Icon(Icons.Default.ContentCopy, contentDescription = null) }
            }
        }
        // Per-relay results are shown only when they belong to this event.
        publishView.latest?.takeIf { it.eventId == posted.eventId && it.diagnostics.isNotEmpty() }?.let { latest ->
            latest.diagnostics.forEach { diagnostic ->
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 1.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RelayBadge(diagnostic.relayUrl, 24)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        displayRelayUrl(diagnostic.relayUrl),
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                    )
                    // The `when` covers all three outcomes without an `else`; `AMBIGUOUS` is shown
                    // as "Retrying".
                    val label = when (diagnostic.outcome) {
                        PublishRelayOutcome.VERIFIED -> "Verified"
                        PublishRelayOutcome.REJECTED -> "Rejected"
                        PublishRelayOutcome.AMBIGUOUS -> "Retrying"
                    }
                    // Only verified relays use the primary color; rejected and retrying relays
                    // both use the error color.
                    Text(
                        label,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (diagnostic.outcome == PublishRelayOutcome.VERIFIED) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.error
                        },
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Done calls the same callback as dismissing the sheet.
        Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("Done") }
    }
}

/**
 * Only Publishing shows a busy Post button, and only Posted labels it "Posted". Only states outside
 * these three keep the content interactive at full opacity.
 */
internal fun composerPresentation(state: UiState): ComposerPresentation =
    when (state) {
        is UiState.Publishing -> ComposerPresentation(contentAlpha = 0.35f, contentInteractive = false, postButtonBusy = true)
        is UiState.Posted -> ComposerPresentation(contentAlpha = 0.35f, contentInteractive = false, postButtonBusy = false, successLabel = "Posted")
        is UiState.Signing -> ComposerPresentation(contentAlpha = 0.55f, contentInteractive = false, postButtonBusy = false)
        else -> ComposerPresentation(contentAlpha = 1f, contentInteractive = true, postButtonBusy = false)
    }

/**
 * Maps each listed failure to its own message, several of which tell the user the draft is kept.
 * Any `SendResult` not listed falls through to the generic text.
 */
internal fun errorText(result: SendResult): String = when (result) {
    SendResult.SignerCancelled -> "Signing was canceled. Your draft is ready to retry."
    SendResult.SignerUnavailable -> "Amber isn't connected. Reconnect and approve signing permissions."
    SendResult.Rejected -> "Relays rejected the post."
    SendResult.NoteTooLarge -> "This post is too long after expanding mentions. Shorten it and try again."
    SendResult.MalformedSignerResponse -> "Amber returned an invalid signing response. Your draft is ready to retry."
    SendResult.DictationConfirmationExpired -> "Your draft, account, or attachments changed. Review the post and confirm again."
    else -> "Couldn't send the post."
}

/**
 * Example: text "  " with no attachments gives false, and empty text with one attachment gives
 * true.
 */
internal fun shouldShowDiscardDraft(text: String, attachments: List<ComposerAttachment>): Boolean =
    text.isNotBlank() || attachments.isNotEmpty()

/**
 * Highlights each mention that is still valid with semibold text in `foreground` on a
 * `mentionColor` background.
 */
internal fun styledMentionText(
    text: String,
    mentions: List<SelectedMention>,
    foreground: Color,
    mentionColor: Color,
): AnnotatedString {
    return buildAnnotatedString {
        // The full text is appended unchanged and mentions only add styles, so the result always
        // has exactly the characters of `text`. For "hi @bob", a mention with start 3, end 7 and
        // display "@bob" is styled; if an edit left its end at 9, past the 7-character text, it is
        // skipped instead of throwing.
        append(text)
        // Only style mentions whose range still matches their display text
        mentions
            .filter { mention ->
                mention.start >= 0 && mention.end <= text.length && mention.start < mention.end &&
                    text.substring(mention.start, mention.end) == mention.display
            }
            .forEach { mention ->
                addStyle(SpanStyle(color = foreground, fontWeight = FontWeight.SemiBold, background = mentionColor), mention.start, mention.end)
            }
    }
}
