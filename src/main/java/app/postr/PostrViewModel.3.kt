package app.postr

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PostrViewModel(application: Application) : AndroidViewModel(application) {
    private val dataStore = application.postrDataStore
    private val legacyPubkeyKey = stringPreferencesKey("external_signer_pubkey")
    private val legacyPackageKey = stringPreferencesKey("external_signer_package")
    private val accountsKey = stringPreferencesKey("accounts")
    private val activePubkeyKey = stringPreferencesKey("active_pubkey")
    private val profilesKey = stringPreferencesKey("profiles")
    private val draftsKey = stringPreferencesKey("drafts")
    private val mutableState = MutableStateFlow<UiState>(UiState.Idle)
    val state: StateFlow<UiState> = mutableState

    private val mutableAccounts = MutableStateFlow(AccountState())
    private val mutableProfiles = MutableStateFlow<Map<String, ProfileMetadata>>(emptyMap())
    private val mutableAttachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    private var selectedMentions: List<SelectedMention> = emptyList()
    private var draftState = DraftState()
    private val draftMutex = Mutex()
    private val mutableSavedDrafts = MutableStateFlow<List<DraftSnapshot>>(emptyList())
    private val reconciledAcceptedJobs = mutableSetOf<String>()
    private suspend fun persistAccounts(value: AccountState) {
        // The in-memory value is set before the disk write, so observers see it even if the edit
        // throws.
        mutableAccounts.value = value
        dataStore.edit { preferences ->
            preferences[accountsKey] = AccountCodec.encode(value.accounts)
            // The legacy signer keys are dropped on every write, so after any save only the
            // account list and active pubkey remain.
            if (value.activePubkey != null) preferences[activePubkeyKey] = value.activePubkey else preferences.remove(activePubkeyKey)
            preferences.remove(legacyPubkeyKey)
            preferences.remove(legacyPackageKey)
        }
    }

    /**
     * Without an active account, or when the UI state disallows a snapshot, nothing is saved.
     */
    private suspend fun persistCurrentDraft(): Unit =
        draftMutex.withLock {
            val pubkey = mutableAccounts.value.activePubkey ?: return
            if (!mutableState.value.canSnapshotEditableDraft()) return
            val incoming =
                LocalDraft(
                    pubkey,
                    editableText(),
                    mutableAttachments.value,
                    System.currentTimeMillis(),
                    selectedMentions = selectedMentions,
                )
            val current = draftState.current[pubkey]
            val merged = preserveSigningAttempt(current, incoming)
            // Blank text with no attachments removes the stored draft instead of saving an empty
            // one.
            val next =
                if (merged.text.isBlank() && merged.attachments.isEmpty()) draftState.discard(pubkey) else draftState.put(merged)
            persistDraftStateLocked(next)
        }

    /**
     * Expects draftMutex to be held, since draftState is read and replaced without other locking.
     */
    private suspend fun persistDraftStateLocked(next: DraftState) {
        draftState = next.pruneExpiredConflicts(System.currentTimeMillis())
        val active = mutableAccounts.value.activePubkey
        // Only the active account's conflicts are exposed.
        mutableSavedDrafts.value = draftState.conflicts.filter { it.draft.accountPubkey == active }
        dataStore.edit { it[draftsKey] = DraftCodec.encode(draftState) }
    }

    private suspend fun persistProfiles() {
        dataStore.edit { it[profilesKey] = ProfileCodec.encode(mutableProfiles.value.values) }
    }

    private fun publishMatchesCurrentDraft(
        job: PublishJob,
        pubkey: String,
        fallbackText: String,
    ): Boolean = publishMatchesDraft(job, currentComposerDraft(pubkey, fallbackText))

    private fun publishMatchesDraft(
        job: PublishJob,
        draft: LocalDraft,
    ): Boolean {
        // Unparseable event JSON counts as a mismatch, so the draft is kept.
        val createdAt = runCatching { Event.fromJson(job.eventJson).createdAt }.getOrNull() ?: return false
        return job.persistedPublishOwnsDraft(draft, createdAt)
    }

    private suspend fun reconcileAcceptedPublish(
        job: PublishJob,
        pubkey: String,
        fallbackText: String,
        observedDurableSuccess: Boolean = false,
    ) {
        val currentDraft = currentComposerDraft(pubkey, fallbackText)
        val sameDraft =
            if (observedDurableSuccess) {
                job.durablyAcceptedPublishOwnsObservedDraft(currentDraft)
            } else {
                publishMatchesCurrentDraft(job, pubkey, fallbackText)
            }
        if (!sameDraft) return
        // The draft is discarded and the job recorded even when another account is now active.
        // Only the composer and UI state are left untouched then.
        mutateDraftState { it.discard(pubkey) }
        reconciledAcceptedJobs += job.eventId
        if (mutableAccounts.value.activePubkey != pubkey) return
        clearComposerState()
        mutableState.value =
            UiState.Posted(
                relayCount = (job.state as? PublishJobState.Accepted)?.relayUrls.orEmpty().size.coerceAtLeast(1),
                eventId = job.eventId,
                accountPubkey = pubkey,
                discoverableRelayUrl = (job.state as? PublishJobState.Accepted)?.relayUrls?.firstOrNull(),
            )
    }
}
