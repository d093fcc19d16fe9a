package app.postr

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostrViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application
    private val dataStore: DataStore<Preferences> = application.postrDataStore
    private val mutableState = MutableStateFlow<UiState>(UiState.Ready())
    val state: StateFlow<UiState> = mutableState.asStateFlow()
    private val mutableAccounts = MutableStateFlow(AccountState())
    val accounts: StateFlow<AccountState> = mutableAccounts.asStateFlow()
    private val mutablePreviews = MutableStateFlow<List<LinkPreview>>(emptyList())
    private val mutableUploading = MutableStateFlow(false)
    private val mutableAttachmentState = MutableStateFlow<AttachmentUploadState>(AttachmentUploadState.Idle)
    private val mutableAttachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    private val mutableIncomingConflict = MutableStateFlow<IncomingDraft?>(null)
    private val mutableMentionResults = MutableStateFlow<List<ProfileMetadata>>(emptyList())
    private val mutableMentionSearching = MutableStateFlow(false)
    private var selectedMentions: List<SelectedMention> = emptyList()
    private val mutableSelectedMentions = MutableStateFlow<List<SelectedMention>>(emptyList())
    private val blossomUploader = BlossomUploader(
        signerFactory = { pubkey, response -> Amber.createSigner(application, pubkey, response) },
    )
    private var publishRelaySettings = emptyMap<String, AccountPublishRelaySettings>()
    private var blossomLists = emptyMap<String, CachedBlossomServerList>()
    private var blossomHealth = emptyMap<String, BlossomServerHealth>()
    private val mutableSigner = MutableStateFlow<NostrSignerExternal?>(null)
    /**
     * Keyed by account pubkey. An entry is set when a dictation draft is applied and removed when
     * the draft is discarded.
     */
    private val ephemeralDraftIds = mutableMapOf<String, String>()
    private val uploadAttempts = UploadAttemptGuard()

    private var uploadJob: Job? = null
    private var sendJob: Job? = null
    private var mentionJob: Job? = null
    private var pendingIncomingFingerprint: String? = null
    private var pendingIncomingAccount: String? = null
    private var startupPublishReconciled = false
    private var foregroundPublishEventId: String? = null

    /**
     * When the caret query equals this value, the running search is left alone instead of being
     * cancelled and restarted.
     */
    private var activeMentionQuery: MentionQuery? = null

    // Pubkeys of known accounts that the given check does not consider fresh.
    private fun staleAccountKeys(isFresh: (String) -> Boolean): Set<String> =
        mutableAccounts.value.accounts.map { it.pubkey }.filterNotTo(LinkedHashSet()) { isFresh(it) }

    // A query that overlaps an already selected mention starts no search.
    private fun updateMentionSearch(text: String, selection: TextRange) { val query = mentionQueryAtCaret(text, selection)?.takeIf { current -> selectedMentions.none { current.start < it.end && current.end > it.start } }; if (query == activeMentionQuery) return; mentionJob?.cancel(); activeMentionQuery = query; if (query == null) { mutableMentionSearching.value = false; mutableMentionResults.value = emptyList(); return }; mentionJob = viewModelScope.launch { updateMentionSearchResults(query) } }
    /**
     * The dictation request is checked first, so a rejected confirmation returns before any state
     * changes. Signer failures further down are reported through UiState.Error and still return
     * Accepted.
     */
    private fun startSend(dictationRequest: DictationPostRequest? = null): DictationPostConfirmationOutcome {
        dictationRequest?.let { request ->
            val outcome = dictationPostConfirmationOutcome(request, currentDictationDraft(), mutableAccounts.value.activePubkey, mutableAttachments.value.size, mutableUploading.value || uploadJob?.isActive == true, startupPublishReconciled)
            if (outcome is DictationPostConfirmationOutcome.Rejected) return outcome
        }
        // A null result means no new attempt may start for the current state, for example while a
        // send or upload job is still active.
        val sendText = sendTextForNewAttempt(mutableState.value, startupPublishReconciled, sendJob?.isActive == true, uploadJob?.isActive == true) ?: return DictationPostConfirmationOutcome.Rejected("Your draft, account, or attachments changed. Review the post and confirm again.")
        if (!Amber.isInstalled(app)) {
            mutableState.value = UiState.Error(text = sendText, result = SendResult.SignerUnavailable); return DictationPostConfirmationOutcome.Accepted
        }
        val signerPubkey = mutableAccounts.value.activePubkey
        val signer = mutableSigner.value
        if (signerPubkey == null || signer == null) {
            mutableState.value = UiState.Error(text = sendText, result = SendResult.SignerUnavailable)
            return DictationPostConfirmationOutcome.Accepted
        }
        val sendDraft = currentComposerDraft(signerPubkey)
        // toList() copies both lists, so the send keeps the attachments and mentions that existed
        // at confirmation even if the composer changes while signing.
        val acceptedSendDraft = sendDraft.copy(
            attachments = sendDraft.attachments.toList(),
            selectedMentions = sendDraft.selectedMentions.toList(),
        )
        foregroundPublishEventId = null
        mutableState.value = UiState.Signing(sendText)
        sendJob = viewModelScope.launch { sendPublish(signerPubkey, signer, dictationRequest, acceptedSendDraft, sendText) }
        return DictationPostConfirmationOutcome.Accepted
    }
    /**
     * Returns quietly without an active account or signer. Each upload gets a fresh attempt value
     * from uploadAttempts, which is passed on to uploadFile.
     */
    private fun startUpload(uri: Uri) { val pubkey = mutableAccounts.value.activePubkey ?: return; val signer = mutableSigner.value ?: return; val attempt = uploadAttempts.begin(); uploadJob = viewModelScope.launch { uploadFile(uri, attempt, pubkey, signer) } }
    private suspend fun uploadWithFailover(selected: SelectedContent, uploadPubkey: String, uploadSigner: NostrSignerExternal, progress: (Int) -> Unit): String {
        // Servers are ordered by the health recorded so far. Each server result updates the health
        // map and saves the whole map right away, so later uploads reuse what this one learned.
        val ordered = selectBlossomServers(uploadPubkey, blossomLists, blossomHealth, System.currentTimeMillis())
        return blossomUploader.uploadToServers(selected, uploadSigner, ordered, progress) { server, healthy ->
            blossomHealth = recordBlossomResult(blossomHealth, server, healthy, System.currentTimeMillis())
            dataStore.edit { it[blossomHealthKey] = encodeBlossomHealth(blossomHealth) }
        }.url
    }
    /**
     * Invalid relays are ignored. A duplicate leaves the normalized list unchanged, so nothing is
     * written. The in-memory map is updated before the DataStore write starts.
     */
    fun addPublishRelay(value: String) { val pubkey = mutableAccounts.value.activePubkey ?: return; val relay = normalizePublishRelay(value) ?: return; val current = publishRelaySettings[pubkey]?.relays.orEmpty(); val next = normalizePublishRelays(current + relay); if (next == current) return; publishRelaySettings = publishRelaySettings + (pubkey to AccountPublishRelaySettings(pubkey, next)); refreshRelaySettingsView(); viewModelScope.launch { dataStore.edit { it[publishRelaySettingsKey] = encodePublishRelaySettings(publishRelaySettings) } } }
    /**
     * The error stays visible while an upload job is still running.
     */
    fun dismissFileUploadError() { if (uploadJob?.isActive == true) return; mutableAttachmentState.value = AttachmentUploadState.Idle }
    /**
     * Applies only when the draft belongs to the active account and the composer is Ready or
     * Error. In any other state it returns false without changing anything. URLs that are already
     * attachments get no link preview.
     */
    internal fun applyDictationDraft(draft: LocalDraft): Boolean { if (mutableAccounts.value.activePubkey != draft.accountPubkey) return false; val current = mutableState.value; mutableState.value = when (current) { is UiState.Ready -> current.copy(text = draft.text); is UiState.Error -> current.copy(text = draft.text); else -> return false }; selectedMentions = draft.selectedMentions; mutableSelectedMentions.value = draft.selectedMentions; mutableAttachments.value = draft.attachments; ephemeralDraftIds[draft.accountPubkey] = draft.draftId; mutablePreviews.value = mergedLinkPreviews(allWebUrls(draft.text).filterNot { it in draft.attachments.mapTo(mutableSetOf(), ComposerAttachment::url) }, mutablePreviews.value); viewModelScope.launch { persistDictationDraft(draft) }; return true }
    internal fun currentDictationDraft(): LocalDraft? {
        val activePubkey = mutableAccounts.value.activePubkey ?: return null
        return currentComposerDraft(activePubkey)
    }
    fun deleteSavedDraft(capturedAt: Long) {
        val pubkey = mutableAccounts.value.activePubkey ?: return
        // Removes only snapshots from the active account that match capturedAt, so another
        // account's snapshot with the same timestamp is kept.
        viewModelScope.launch { mutateDraftState { it.copy(conflicts = it.conflicts.filterNot { snapshot -> snapshot.capturedAt == capturedAt && snapshot.draft.accountPubkey == pubkey }) } }
    }
    /**
     * Refused while a send is running or while the draft cannot be snapshotted. The stored draft
     * and active status are cleared after the in-memory state is reset.
     */
    fun discardDraft() { if (!canSnapshotEditableDraft(mutableState.value) || sendJob?.isActive == true) return; mutableAccounts.value.activePubkey?.let(ephemeralDraftIds::remove); clearComposerState(); mutableState.value = UiState.Ready(); mutableAccounts.value.activePubkey?.let { pubkey -> viewModelScope.launch { withContext(Dispatchers.Main.immediate) { clearStoredDraft(pubkey); clearActiveStatus(pubkey) } } } }
    fun dismissIncoming() {
        pendingIncomingFingerprint = null
        pendingIncomingAccount = null
        mutableIncomingConflict.value = null
    }
    fun flushDraft() {
        flushDraftNow()
    }
}
