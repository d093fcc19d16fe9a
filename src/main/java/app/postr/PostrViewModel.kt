package app.postr

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal class PostrViewModel(
    private val app: Application,
    private val dataStore: DataStore<Preferences>,
) : AndroidViewModel(app) {
    private val dictationController = DictationController(
        platform = AndroidDictationPlatform(app.applicationContext),
        deadlineScheduler = MainThreadDictationDeadlineScheduler(),
    )
    private val publishingOutbox = AppGraph.outbox(app)
    private val publishWorkEnqueuer = WorkManagerPublishEnqueuer(app)
    private val legacyPubkeyKey = stringPreferencesKey("amber_pubkey")
    private val legacyPackageKey = stringPreferencesKey("amber_signer_package")
    private val accountsKey = stringPreferencesKey("accounts_v1")
    private val activePubkeyKey = stringPreferencesKey("active_pubkey")
    private val profilesKey = stringPreferencesKey("profile_metadata_v1")
    private val relayListsKey = stringPreferencesKey("relay_lists_v1")
    private val contactListsKey = stringPreferencesKey("contact_lists_v1")
    private val publishRelaySettingsKey = stringPreferencesKey("publish_relay_settings_v1")
    private val blossomListsKey = stringPreferencesKey("blossom_lists_v1")
    private val blossomHealthKey = stringPreferencesKey("blossom_health_v1")
    private val draftsKey = stringPreferencesKey("drafts_v1")
    private val incomingSeenKey = stringPreferencesKey("incoming_seen_v2")
    private val themeKey = stringPreferencesKey("theme_settings_v1")
    private val _state = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = _state.asStateFlow()
    private val _accounts = MutableStateFlow(AccountState())
    val accounts: StateFlow<AccountState> = _accounts.asStateFlow()
    private val _profiles = MutableStateFlow<Map<String, ProfileMetadata>>(emptyMap())
    val profiles: StateFlow<Map<String, ProfileMetadata>> = _profiles.asStateFlow()
    private val _previews = MutableStateFlow<List<LinkPreview>>(emptyList())
    val previews: StateFlow<List<LinkPreview>> = _previews.asStateFlow()
    private val _uploading = MutableStateFlow(false)
    val uploading: StateFlow<Boolean> = _uploading.asStateFlow()
    private val _attachmentState = MutableStateFlow<AttachmentUploadState>(AttachmentUploadState.Idle)
    val attachmentState: StateFlow<AttachmentUploadState> = _attachmentState.asStateFlow()
    private val _attachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    val attachments: StateFlow<List<ComposerAttachment>> = _attachments.asStateFlow()
    private val _incomingConflict = MutableStateFlow<IncomingDraft?>(null)
    val incomingConflict: StateFlow<IncomingDraft?> = _incomingConflict.asStateFlow()
    private var seenIncoming = emptyList<SeenIncoming>()
    private val _mentionResults = MutableStateFlow<List<ProfileMetadata>>(emptyList())
    val mentionResults: StateFlow<List<ProfileMetadata>> = _mentionResults.asStateFlow()
    private val _mentionSearching = MutableStateFlow(false)
    val mentionSearching: StateFlow<Boolean> = _mentionSearching.asStateFlow()
    private val _followedPubkeys = MutableStateFlow<Set<String>>(emptySet())
    val followedPubkeys: StateFlow<Set<String>> = _followedPubkeys.asStateFlow()
    private var selectedMentions: List<SelectedMention> = emptyList()
    private val _selectedMentionRanges = MutableStateFlow<List<SelectedMention>>(emptyList())
    val selectedMentionRanges: StateFlow<List<SelectedMention>> = _selectedMentionRanges.asStateFlow()
    private var activeMentionQuery: MentionQuery? = null
    private var pendingUploadUri: Uri? = null
    private var pendingIncomingFingerprint: String? = null
    private var pendingIncomingAccount: String? = null
    private var mentionJob: Job? = null
    private var previewJob: Job? = null
    private var sendJob: Job? = null
    private var uploadJob: Job? = null
    private val mentionFetcher = MentionSearchFetcher()
    private val previewFetcher = LinkPreviewFetcher()
    private val blossomUploader = BlossomUploader(cacheDir = app.cacheDir)
    private var relayLists = emptyMap<String, CachedRelayList>()
    private var contactLists = emptyMap<String, CachedContactList>()
    private var publishRelaySettings = emptyMap<String, AccountPublishRelaySettings>()
    private val _relaySettings = MutableStateFlow(RelaySettingsView())
    val relaySettings: StateFlow<RelaySettingsView> = _relaySettings.asStateFlow()
    private val _theme = MutableStateFlow(ThemeSettings())
    val themeSettings: StateFlow<ThemeSettings> = _theme.asStateFlow()
    private var blossomLists = emptyMap<String, CachedBlossomServerList>()
    private var blossomHealth = emptyMap<String, BlossomServerHealth>()
    private val _signer = MutableStateFlow<NostrSignerExternal?>(null)
    val signer: StateFlow<NostrSignerExternal?> = _signer.asStateFlow()
    private val metadataFetcher = ProfileMetadataFetcher()
    private var draftState = DraftState()
    private val ephemeralDraftIds = mutableMapOf<String, String>()
    private val draftMutex = Mutex()
    private var themeWriteJob: Job? = null
    private val _savedDrafts = MutableStateFlow<List<DraftSnapshot>>(emptyList())
    val savedDrafts: StateFlow<List<DraftSnapshot>> = _savedDrafts.asStateFlow()
    private var draftWriteJob: Job? = null
    private var foregroundPublishEventId: String? = null
    private var latestOutboxJob: PublishJob? = null
    private val observedPublishJobs = mutableMapOf<String, Job>()
    private val reconciledAcceptedJobs = mutableSetOf<String>()
    private val uploadAttempts = UploadAttemptGuard()
    private var startupPublishReconciled = false

    init {
        viewModelScope.launch {
            // Accounts must be restored first, because the relay view and the resume order both
            // read the active pubkey.
            restoreAccounts()
            refreshRelaySettingsView()
            val unfinished = publishingOutbox.unfinished()
            // With nothing unfinished, the newest finished job still seeds latestOutboxJob.
            val newest = unfinished.lastOrNull() ?: publishingOutbox.latest()
            latestOutboxJob = newest
            val active = _accounts.value.activePubkey
            // Jobs of the active account sort first.
            unfinished.sortedBy { it.accountPubkey != active }.forEach { resumePublishJob(it) }
            resumeActiveAccountPublish(active)
            // Set only after every unfinished job has been resumed, so this flag marks the end of
            // startup recovery.
            startupPublishReconciled = true
        }
    }

    private fun applyActive(value: AccountState, nextState: UiState) {
        val active = value.active
        // A foreground publish from the previous account is no longer tracked after a switch.
        foregroundPublishEventId = null
        _signer.value = active?.let {
            Amber.signer(app, it.pubkey, it.signerPackage)
        }
        _followedPubkeys.value = activeFollowedPubkeys(value.activePubkey, contactLists)
        // With no active account the state is always NeedsLogin, whatever nextState was passed,
        // and the signer above is null.
        _state.value = if (active == null) {
            UiState.NeedsLogin()
        } else {
            nextState
        }
        refreshRelaySettingsView()
    }

    private fun applyTextEdit(edit: NormalizedMentionEdit, selection: TextRange) {
        selectedMentions = edit.mentions
        _selectedMentionRanges.value = selectedMentions
        val text = edit.text
        // Read before the state update, since link ownership is worked out from the change between
        // old and new text.
        val previousText = editableText()
        _state.value = _state.value.withEditedText(text)
        _attachments.value = attachmentsReferencedBy(
            text = text,
            attachments = updateAttachmentLinkOwnership(
                previousText = previousText,
                nextText = text,
                attachments = _attachments.value,
            ),
        )
        // A pending preview job is cancelled so its result cannot overwrite the merged previews.
        previewJob?.cancel()
        val attachedUrls = _attachments.value.mapTo(mutableSetOf()) { it.url }
        // URLs that belong to attachments get no link preview.
        val request = allWebUrls(text).filterNot(attachedUrls::contains)
        _previews.value = mergedLinkPreviews(request, _previews.value)
        // The selection is clamped to the new text, so a stale caret past the end maps to the end;
        // with selection 10 and text length 4, both ends become 4.
        updateMentionSearch(text, TextRange(
            selection.start.coerceIn(0, text.length),
            selection.end.coerceIn(0, text.length),
        ))
        scheduleDraftWrite()
    }

    private fun attachDeliveredUpload(url: String, content: SelectedContent, uri: Uri) {
        pendingUploadUri = null
        // Captured before onTextChange replaces the editable text.
        val previousText = editableText()
        val linkedText = appendUploadedUrl(previousText, url)
        onTextChange(linkedText)
        _attachments.value = addComposerAttachment(
            _attachments.value,
            ComposerAttachment(
                url = url,
                displayName = content.displayName,
                contentType = content.contentType,
                byteSize = content.size.takeIf { size -> size >= 0L },
                localUri = uri.toString(),
                ownedLinkAfterAppend = linkedText.takeIf { _ -> linkedText != previousText }
                    ?.let { previousText.ownedAttachmentLinkAfterAppend(url) },
            ),
        )
        _attachmentState.value = AttachmentUploadState.Uploaded(url, content.displayName, content.contentType)
    }

    private fun cancelSend(reason: SendResult) {
        // The text is captured before the coroutine starts, because state can move on while the
        // old job is being cancelled. Any state other than Signing or Publishing yields an empty
        // string.
        val editable = when (val value = _state.value) {
            is UiState.Signing -> value.text
            is UiState.Publishing -> value.text
            else -> ""
        }
        // The job is copied to a local so the coroutine cancels and joins this send, not one
        // started later.
        val sendJob = sendJob
        viewModelScope.launch {
            sendJob?.cancelAndJoin()
            // Runs only after the cancelled job has finished, so its own result handling cannot
            // land after this one.
            handleSendResult(editable, reason)
        }
    }

}
