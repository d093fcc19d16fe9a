package app.postr

import android.app.Application
import android.content.Intent
import androidx.compose.ui.text.TextRange
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PostrViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val dataStore: DataStore<Preferences> = application.dataStore

    // UI state
    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)
    private val mutableAccounts = MutableStateFlow(AccountState())
    private val mutableProfiles = MutableStateFlow<Map<String, ProfileMetadata>>(emptyMap())
    private val mutablePreviews = MutableStateFlow<List<LinkPreview>>(emptyList())
    private var previewJob: Job? = null

    private val mutableUploading = MutableStateFlow(false)
    private val mutableAttachmentState = MutableStateFlow<AttachmentUploadState>(AttachmentUploadState.Idle)
    private val mutableAttachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    private val mutableIncomingConflict = MutableStateFlow<IncomingDraft?>(null)
    private var pendingIncomingAccount: String? = null
    private var pendingIncomingFingerprint: String? = null
    private var seenIncoming: List<SeenIncoming> = emptyList()
    private val mutableMentionResults = MutableStateFlow<List<ProfileMetadata>>(emptyList())
    private val mutableMentionSearching = MutableStateFlow(false)
    private val mutableFollowedPubkeys = MutableStateFlow<Set<String>>(emptySet())
    private var selectedMentions: List<SelectedMention> = emptyList()
    private val mutableSelectedMentionRanges = MutableStateFlow<List<SelectedMention>>(emptyList())
    private var sendJob: Job? = null
    private var uploadJob: Job? = null
    private val uploadAttempts = UploadAttemptGuard()

    val state: StateFlow<UiState> = mutableState
    val profiles: StateFlow<Map<String, ProfileMetadata>> = mutableProfiles
    val previews: StateFlow<List<LinkPreview>> = mutablePreviews
    val uploading: StateFlow<Boolean> = mutableUploading
    val attachmentState: StateFlow<AttachmentUploadState> = mutableAttachmentState
    val attachments: StateFlow<List<ComposerAttachment>> = mutableAttachments
    internal val incomingConflict: StateFlow<IncomingDraft?> = mutableIncomingConflict
    val mentionResults: StateFlow<List<ProfileMetadata>> = mutableMentionResults
    val mentionSearching: StateFlow<Boolean> = mutableMentionSearching
    val followedPubkeys: StateFlow<Set<String>> = mutableFollowedPubkeys
    internal val selectedMentionRanges: StateFlow<List<SelectedMention>> = mutableSelectedMentionRanges

    private val mentionFetcher =
        MentionSearchFetcher(
            scope = viewModelScope,
            relayUrls = { RelaySettings.load(dataStore).searchRelays },
            onResults = { query, scores ->
                if (mentionSearchIntent(state.value, editableText()) !is MentionSearchIntent.Search) {
                    mutableMentionResults.value = emptyList()
                    mutableMentionSearching.value = false
                } else {
                    mutableMentionResults.value = activeMentionResults(profiles.value, query, scores)
                    mutableMentionSearching.value = false
                }
            },
        )
    private val previewFetcher = LinkPreviewFetcher()

    private val blossomUploader = BlossomUploader()

    /**
     * These empty lists are used until the data store first emits.
     */
    internal val relaySettings =
        dataStore.data
            .map(RelaySettings::load)
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                RelaySettingsView(
                    defaultRelays = emptyList(),
                    searchRelays = emptyList(),
                    blossomServers = emptyList(),
                    nip96Servers = emptyList(),
                ),
            )

    internal val themeSettings =
        dataStore.data
            .map(ThemeSettings::load)
            .stateIn(viewModelScope, SharingStarted.Eagerly, ThemeSettings())

    private val mutableSigner = MutableStateFlow<NostrSignerExternal?>(null)
    val signer: StateFlow<NostrSignerExternal?> = mutableSigner
    private val metadataFetcher =
        ProfileMetadataFetcher(
            scope = viewModelScope,
            onResults = { fetchedProfiles -> mutableProfiles.update { it + fetchedProfiles } },
        )
    /**
     * Drafts are reloaded on every preference or state change. When the state is not Ready, a null
     * account is passed.
     */
    internal val savedDrafts =
        combine(dataStore.data, mutableState) { preferences, currentState ->
            DraftList.load(preferences, (currentState as? UiState.Ready)?.account)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    internal val dictationController =
        DictationController(
            scope = viewModelScope,
            loadSettings = { dataStore.data.first() },
            onDictationPostConfirmed = ::onDictationPostConfirmed,
        )

    fun onLoginUnavailable() {
        if (loginChangeLocked()) return
        mutableState.value = if (mutableAccounts.value.active != null) {
            UiState.Ready(editableText())
        } else {
            loginFailureState(LoginIssue.AMBER_MISSING)
        }
    }

    fun onLoginCancelled() {
        if (loginChangeLocked()) return
        mutableState.value = if (mutableAccounts.value.active != null) {
            UiState.Ready(editableText())
        } else {
            loginFailureState(LoginIssue.DENIED)
        }
    }

    fun onLoginResult(data: Intent?) {
        if (loginChangeLocked()) return
        val loginResult = data?.let {
            try {
                Amber.parseLoginDetailed(it)
            } catch (_: RuntimeException) {
                null
            }
        }
        // A null intent, a parse exception and any non-Ok parse all land here. If an account is
        // already active, its composer is kept instead of showing an error.
        if (loginResult !is Amber.LoginParse.Ok) {
            mutableState.value = if (mutableAccounts.value.active != null) {
                UiState.Ready(editableText())
            } else {
                loginFailureState(
                    if (loginResult is Amber.LoginParse.WrongPackage) {
                        LoginIssue.ACCOUNT_MISMATCH
                    } else {
                        LoginIssue.MALFORMED_RESPONSE
                    },
                )
            }
            return
        }
        viewModelScope.launch {
            // Suspends until the current draft is saved. The account change is dropped if saving
            // fails.
            if (!flushDraftAwait()) return@launch
            // The lock is checked again because it may have changed while the flush was suspended.
            if (loginChangeLocked()) return@launch
            val updated = mutableAccounts.value.upsert(Account(pubkey = loginResult.pubkey, package_name = loginResult.packageName))
            // Stays Loading while accounts are persisted and the active account's draft is
            // restored.
            mutableState.value = UiState.Loading
            persistAccounts(updated)
            applyActive(updated, restoredDraftState(updated.activePubkey))
            refreshProfiles()
        }
    }

    fun onFilePickerCancelled() {
        // A cancelled picker does not reset the state while an upload is still in progress.
        if (uploadJob?.isActive == true) return
        mutableAttachmentState.value = AttachmentUploadState.Idle
    }

    fun onSigningResult(data: Intent) {
        // Signer responses are ignored unless a send or an upload is still running.
        if (sendJob?.isActive != true && uploadJob?.isActive != true) return
        try {
            // With no signer, the send is cancelled as SignerUnavailable.
            mutableSigner.value?.newResponse(data) ?: cancelSend(SendResult.SignerUnavailable)
        } catch (_: RuntimeException) {
            // An unreadable response is charged to the upload when one is active; otherwise it is
            // charged to the send.
            if (uploadJob?.isActive == true) {
                uploadAttempts.invalidate()
                uploadJob?.cancel()
                mutableUploading.value = false
                mutableAttachmentState.value = AttachmentUploadState.Failed("Amber returned an invalid upload approval.")
            } else {
                cancelSend(SendResult.MalformedSignerResponse)
            }
        }
    }

    fun onSigningActivityMalformed() {
        // Here a running send takes precedence over a running upload.
        if (sendJob?.isActive == true) {
            cancelSend(SendResult.MalformedSignerResponse)
        } else if (uploadJob?.isActive == true) {
            uploadAttempts.invalidate()
            uploadJob?.cancel()
            mutableUploading.value = false
            mutableAttachmentState.value = AttachmentUploadState.Failed("Amber returned an invalid upload approval.")
        }
    }

    fun onSendClick() {
        startSend(null)
    }

    internal fun onDictationPostConfirmed(dictationRequest: DictationPostRequest): DictationPostConfirmationOutcome {
        return startSend(dictationRequest)
    }

    internal suspend fun prepareDictationTarget(selection: TextRange): DictationTarget? {
        if (!flushDraftAwait()) return null
        val draft = currentDictationDraft() ?: return null
        // Each dictation target gets a fresh random id. The result is null when the flush fails or
        // there is no draft.
        return captureDictationTarget(UUID.randomUUID().toString(), draft, selection)
    }

    fun insertAttachment(attachment: ComposerAttachment) {
        if (!canSnapshotEditableDraft(mutableState.value)) return
        if (sendJob?.isActive == true) return
        // Only attachments already in the list are inserted. Any other attachment is ignored.
        if (attachment in mutableAttachments.value) {
            onTextChange(insertAttachmentUrl(editableText(), attachment.url))
        }
    }

    fun receiveIncoming(intent: Intent?) {
        if (intent == null) return
        val draft =
            parseIncomingDraft(
                intent.action,
                intent.type,
                intent.dataString,
                intent.getStringExtra(Intent.EXTRA_TEXT),
            ) ?: return
        val activePubkey = mutableAccounts.value.activePubkey ?: return
        val now = System.currentTimeMillis()
        // Handled shares are remembered for 30 days.
        val retained = seenIncoming.filter { it.seenAt >= now - 2_592_000_000L }
        // Expired entries are written back only when something was dropped. The cutoff is 30 ×
        // 86,400,000 ms = 2,592,000,000 ms before now.
        if (retained.size != seenIncoming.size) {
            seenIncoming = retained
            viewModelScope.launch {
                dataStore.edit { preferences -> SeenIncoming.save(preferences, seenIncoming) }
            }
        }
        val fingerprint = incomingDraftFingerprint(activePubkey, draft.normalizedText)
        // The same share for the same account is ignored while it is still remembered. Another
        // account may still receive it.
        if (seenIncoming.any { it.accountPubkey == activePubkey && it.fingerprint == fingerprint }) return
        // A share goes straight into the composer only when it is editable, no send is running,
        // and both the text and the attachments are empty. Otherwise it is held as a conflict.
        if (
            canSnapshotEditableDraft(mutableState.value) &&
                sendJob?.isActive != true &&
                editableText().isBlank() &&
                mutableAttachments.value.isEmpty()
        ) {
            markIncomingHandled(activePubkey, fingerprint)
            // If this same share was earlier held as a conflict for this account, that conflict is
            // cleared now that the text has been applied.
            if (pendingIncomingAccount == activePubkey && pendingIncomingFingerprint == fingerprint) {
                dismissIncoming()
            }
            onTextChange(draft.normalizedText)
            return
        }
        // Account and fingerprint are kept with the conflict so that a later identical share can
        // match and clear it.
        pendingIncomingFingerprint = fingerprint
        pendingIncomingAccount = activePubkey
        mutableIncomingConflict.value = draft
    }

    fun onTextChange(text: String) {
        // Places the caret at the end of the new text.
        onTextChange(text, TextRange(text.length))
    }

    fun onTextChange(text: String, selection: TextRange) {
        if (!canSnapshotEditableDraft(mutableState.value)) return
        if (sendJob?.isActive == true) return
        // Mention ranges are normalized against the previous text before the edit is applied.
        applyTextEdit(normalizeMentionEdit(editableText(), text, selectedMentions), selection)
    }

    fun onComposerSelectionChange(selection: TextRange) {
        if (!canSnapshotEditableDraft(mutableState.value)) return
        if (sendJob?.isActive == true) return
        val text = editableText()
        updateMentionSearch(
            text,
            TextRange(start = selection.start.coerceIn(0, text.length), end = selection.end.coerceIn(0, text.length)),
        )
    }

    fun loadPreview(url: String) {
        val urls = allWebUrls(editableText())
        if (urls.isEmpty()) return
        // Fetches only URLs still present in the text.
        if (url in urls) {
            previewJob =
                viewModelScope.launch {
                    val preview = previewFetcher.fetch(url) ?: fallbackLinkPreview(url)
                    // Only existing entries with this URL are replaced; a URL with no entry adds
                    // nothing.
                    mutablePreviews.value = mutablePreviews.value.map { if (it.url == url) preview else it }
                }
        }
    }

    override fun onCleared() {
        // Fetchers and the uploader are closed before the base class clears.
        previewFetcher.close()
        mentionFetcher.close()
        metadataFetcher.close()
        blossomUploader.close()
        super.onCleared()
    }
}
