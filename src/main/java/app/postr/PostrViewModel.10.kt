package app.postr

import android.app.Application
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PostrViewModel @JvmOverloads constructor(
    application: Application,
    private val dataStore: DataStore<Preferences> = application.getDataStore(),
) : AndroidViewModel(application) {
    private lateinit var mutableState: MutableStateFlow<UiState>
    private lateinit var state: StateFlow<UiState>

    private lateinit var mutableAccounts: MutableStateFlow<AccountState>
    private lateinit var mutableUploading: MutableStateFlow<Boolean>
    private lateinit var mutableAttachmentState: MutableStateFlow<AttachmentUploadState>
    private lateinit var mutableAttachments: MutableStateFlow<List<ComposerAttachment>>
    private var sendJob: Job? = null
    private var relayLists: Map<String, CachedRelayList> = emptyMap()
    private var publishRelaySettings: Map<String, AccountPublishRelaySettings> = emptyMap()
    private var pendingUploadUri: Uri? = null

    fun switchAccount(pubkey: String) {
        if (loginChangeLocked()) return
        dismissIncoming()
        viewModelScope.launch {
            if (!flushDraftAwait()) return@launch
            // flushDraftAwait suspends, so the lock can be taken meanwhile and is checked again
            // before switching.
            if (loginChangeLocked()) return@launch
            val next = mutableAccounts.value.activate(pubkey)
            // An unchanged account state means nothing to switch, so the UI is not reset to
            // Loading.
            if (next == mutableAccounts.value) return@launch
            mutableState.value = UiState.Loading
            persistAccounts(next)
            applyActive(next, restoredDraftState(next.activePubkey))
            resumeActiveAccountPublish(next.activePubkey)
        }
    }

    fun uploadFile(uri: Uri) {
        if (!canSnapshotEditableDraft(mutableState.value) || mutableUploading.value) return
        // No uploads start while a send is running.
        if (sendJob?.isActive == true) return
        // The limit is inclusive: with 10 attachments already present, the 11th is refused.
        if (mutableAttachments.value.size >= MaxAttachments) {
            mutableAttachmentState.value = AttachmentUploadState.Failed("A post can include up to $MaxAttachments attachments.", false)
            return
        }
        pendingUploadUri = uri
        startUpload(uri)
    }

    fun useAutomaticPublishRelays() {
        val pubkey = mutableAccounts.value.activePubkey ?: return
        // With no entry for the account, its relays are chosen automatically.
        publishRelaySettings = publishRelaySettings - pubkey
        refreshRelaySettingsView()
        viewModelScope.launch {
            dataStore.edit { preferences -> preferences.storePublishRelaySettings(publishRelaySettings) }
        }
    }

    fun useCustomPublishRelays() {
        val pubkey = mutableAccounts.value.activePubkey ?: return
        // An existing custom list is kept, not replaced by the effective relays.
        if (pubkey in publishRelaySettings) return
        val relays = normalizePublishRelays(
            effectiveKind1PublishRelays(pubkey, publishRelaySettings, relayLists, System.currentTimeMillis()),
        )
        // An empty relay list is never stored as a custom setting.
        if (relays.isEmpty()) return
        publishRelaySettings = publishRelaySettings + (pubkey to AccountPublishRelaySettings(pubkey, relays))
        refreshRelaySettingsView()
        viewModelScope.launch {
            // The map is read when the edit runs, so the latest settings are written.
            dataStore.edit { preferences -> preferences.storePublishRelaySettings(publishRelaySettings) }
        }
    }

    private companion object {
        const val MaxAttachments = 10
    }
}
