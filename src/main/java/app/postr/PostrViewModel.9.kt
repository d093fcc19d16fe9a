package app.postr

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PostrViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A corrupted preferences file is replaced with empty preferences, which drops every stored
     * setting instead of failing reads. The store is tied to viewModelScope.
     */
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
        scope = viewModelScope,
    ) { getApplication<Application>().preferencesFile }
    private val _state = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = _state

    private val _accounts = MutableStateFlow(AccountState(emptyList(), null))
    val accounts: StateFlow<AccountState> = _accounts

    private var publishRelaySettings: Map<String, AccountPublishRelaySettings> = emptyMap()

    private val _relaySettings = MutableStateFlow<Map<String, RelaySettings?>>(emptyMap())
    val relaySettings: StateFlow<Map<String, RelaySettings?>> = _relaySettings

    private val _attachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    val attachments: StateFlow<List<ComposerAttachment>> = _attachments

    private val _attachmentState = MutableStateFlow<AttachmentUploadState>(AttachmentUploadState.Idle)
    private val _incomingConflict = MutableStateFlow<IncomingDraft?>(null)
    private var selectedMentions: List<SelectedMention> = emptyList()
    private var activeMentionQuery: MentionQuery? = null
    private var pendingUploadUri: Uri? = null
    private var uploadJob: Job? = null
    private var sendJob: Job? = null
    private var draftWriteJob: Job? = null
    private var themeWriteJob: Job? = null
    private var draftState: DraftState = DraftState()
    private var pendingIncomingAccount: String? = null
    private var pendingIncomingFingerprint: String? = null
    private var foregroundPublishEventId: String? = null
    private val _theme = MutableStateFlow(ThemeSettings())

    fun removeActiveAccount() {
        if (loginChangeLocked()) return
        val active = _accounts.value.active ?: return
        viewModelScope.launch {
            dataStore.edit(removeActiveAccountEdit(active))
        }
    }

    fun removeAttachment(attachment: ComposerAttachment) {
        // Membership is checked by equality, but removal below is by URL, so every attachment
        // sharing that URL is dropped.
        if (!canSnapshotEditableDraft(_state.value) || sendJob?.isActive == true || attachment !in _attachments.value) return
        _attachments.value = _attachments.value.filterNot { it.url == attachment.url }
        onTextChange(removeAttachmentUrl(editableText(), attachment))
        // The upload state is reset only when it refers to the attachment that was removed.
        if ((_attachmentState.value as? AttachmentUploadState.Uploaded)?.url == attachment.url) {
            _attachmentState.value = AttachmentUploadState.Idle
        }
    }

    fun removePublishRelay(value: String) {
        val active = _accounts.value.activePubkey ?: return
        val relay = normalizePublishRelay(value) ?: return
        val remaining = publishRelaySettings[active]?.relays.orEmpty().filter { it != relay }
        // An account without any publish relay left loses its entry entirely.
        publishRelaySettings = if (remaining.isEmpty()) {
            publishRelaySettings - active
        } else {
            publishRelaySettings + (active to AccountPublishRelaySettings(active, remaining))
        }
        // The view is refreshed before the removal is persisted.
        refreshRelaySettingsView()
        viewModelScope.launch {
            dataStore.edit(removePublishRelayEdit(active, relay))
        }
    }

    fun resetAfterPosted(eventId: String, accountPubkey: String) {
        if (_accounts.value.activePubkey != accountPubkey) return
        val value = _state.value
        if (!shouldResetPosted(value, eventId, accountPubkey)) return
        // The foreground marker is cleared only when it points at this event.
        if (foregroundPublishEventId == eventId) foregroundPublishEventId = null
        _state.value = UiState.Ready()
    }

    internal fun resolveIncoming(choice: DraftConflictChoice) {
        if (!canSnapshotEditableDraft(_state.value) || sendJob?.isActive == true) return
        val incoming = _incomingConflict.value ?: return
        // The conflict is cleared first, so the prompt goes away even when the account no longer
        // matches.
        _incomingConflict.value = null
        val pendingAccount = pendingIncomingAccount
        // If the active account changed since the incoming draft arrived, the draft is dismissed
        // and not applied.
        if (pendingAccount == null || _accounts.value.activePubkey != pendingAccount) {
            dismissIncoming()
            return
        }
        val fingerprint = pendingIncomingFingerprint
        // The draft is marked handled before it is applied, so the same fingerprint is not offered
        // again.
        if (fingerprint != null) markIncomingHandled(pendingAccount, fingerprint)
        pendingIncomingFingerprint = null
        pendingIncomingAccount = null
        when (choice) {
            DraftConflictChoice.REPLACE -> {
                clearComposerState()
                onTextChange(incoming.normalizedText)
            }
            DraftConflictChoice.APPEND -> {
                // Blank parts are dropped. For example, "a" and "b" give "a\n\nb", and a blank
                // composer with "b" gives just "b".
                onTextChange(listOf(editableText(), incoming.normalizedText).filter { it.isNotBlank() }.joinToString("\n\n"))
            }
            DraftConflictChoice.SNAPSHOT -> {
                val accountPubkey = _accounts.value.activePubkey ?: return
                val local = LocalDraft(accountPubkey, editableText(), _attachments.value, System.currentTimeMillis(), mentions = selectedMentions)
                // The snapshot is saved asynchronously while the composer is cleared right away.
                viewModelScope.launch { saveIncomingSnapshot(local) }
                clearComposerState()
                onTextChange(incoming.normalizedText)
            }
        }
    }

    fun restoreSavedDraft(capturedAt: Long) {
        if (!canSnapshotEditableDraft(_state.value) || sendJob?.isActive == true || uploadJob?.isActive == true) return
        val active = _accounts.value.activePubkey ?: return
        draftState.conflicts.find { it.capturedAt == capturedAt && it.draft.accountPubkey == active } ?: return
        val current = _state.value
        // This is captured before the state becomes Loading, so it reflects the composer as the
        // user left it.
        val local = currentComposerDraft(active)
        // The state switches to Loading before the coroutine starts, so the composer cannot be
        // edited while the restore runs.
        _state.value = UiState.Loading
        viewModelScope.launch {
            // Waits for any pending draft write to stop, so that write cannot land after the
            // restore and overwrite it.
            draftWriteJob?.cancelAndJoin()
            val now = System.currentTimeMillis()
            var restored = false
            mutateDraftState { latest ->
                val shared = latest.conflicts.find { it.capturedAt == capturedAt && it.draft.accountPubkey == active } ?: return@mutateDraftState latest
                val withoutRestored = latest.copy(conflicts = latest.conflicts.filterNot { it.capturedAt == capturedAt && it.draft.accountPubkey == active })
                val promoted = local.copy(createdAt = now)
                // The current composer draft is kept as a conflict only when it holds text or attachments.
                val withCurrent = if (promoted.text.isBlank() && promoted.attachments.isEmpty()) withoutRestored else withoutRestored.addConflict(promoted, now = now)
                restored = true
                withCurrent.put(shared.draft.copy(createdAt = now))
            }
            // If the conflict disappeared in the meantime, the composer goes back to the state it
            // had before Loading.
            _state.value = if (restored) restoredDraftState(active) else current
        }
    }

    fun retryFileUpload() {
        if (!canSnapshotEditableDraft(_state.value) || uploadJob?.isActive == true || sendJob?.isActive == true) return
        // This does nothing when no upload URI is pending.
        pendingUploadUri?.let(::startUpload)
    }

    internal fun saveDictationConflict(draft: LocalDraft) {
        viewModelScope.launch { saveDictationConflictDraft(draft) }
    }

    fun selectMention(profile: ProfileMetadata) {
        if (!canSnapshotEditableDraft(_state.value) || sendJob?.isActive == true) return
        val text = editableText()
        val query = activeMentionQuery ?: trailingMentionQuery(text) ?: return
        val replacement = replaceMention(text, query, profile)
        val normalized = normalizeMentionEdit(text, replacement.text, selectedMentions)
        val mention = replacement.mention
        applyTextEdit(
            normalized.copy(mentions = normalized.mentions + mention),
            TextRange((mention.end + 1).coerceAtMost(normalized.text.length)),
        )
    }

    internal fun setTheme(value: ThemeSettings) {
        // The UI sees the new theme immediately, and only the persisted write is deferred.
        _theme.value = value
        // Cancelling the previous write lets the latest theme win when changes come quickly.
        themeWriteJob?.cancel()
        themeWriteJob = viewModelScope.launch { dataStore.edit(setThemeEdit(value)) }
    }

    companion object {
        /**
         * This is 128 MiB, or 134,217,728 bytes.
         */
        private const val MaxPublishMediaBytes = 128L * 1024L * 1024L
        private const val DraftWriteDebounceMillis = 1_000L
        private val MinimumPasteDurationMillis = 750.milliseconds
        private val PasteStateTimeout = 1.seconds
        private val PasteSafetyClearDelay = 10.seconds
        /**
         * This lock is in the companion, so it is shared by every instance of this view model.
         */
        private val loginAttemptLock = Any()
        private val AccountPubkeyKey = stringPreferencesKey("account_pubkey")
        private val RelaysKey = stringPreferencesKey("relays")
        private val PublishRelaysKey = stringPreferencesKey("publish_relays")
        private val DraftKey = stringPreferencesKey("draft")
        private val AttachmentsKey = stringPreferencesKey("attachments")
        private val PostedKey = stringPreferencesKey("posted")
        private val DraftStateKey = stringPreferencesKey("draft_state")
        private val IncomingKey = stringPreferencesKey("incoming")
        private val IncomingHandledKey = stringPreferencesKey("incoming_handled_v2")
        private val ProfilesKey = stringPreferencesKey("profiles")
        private val ThemeKey = stringPreferencesKey("theme")
        private val AppBackgroundKey = stringPreferencesKey("app_background")
    }
}
