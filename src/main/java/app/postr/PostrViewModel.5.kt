package app.postr

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class PostrViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application
    private val dataStore: DataStore<Preferences> = application.dataStore
    private val publishingOutbox = PublishingOutbox(app.publishJobDao())
    private val publishWorkEnqueuer: PublishWorkEnqueuer = AppPublishWorkEnqueuer(app)

    private val legacyPubkeyKey: Preferences.Key<String>
    private val legacyPackageKey: Preferences.Key<String>
    private val accountsKey: Preferences.Key<String>
    private val activePubkeyKey: Preferences.Key<String>
    private val profilesKey: Preferences.Key<String>
    private val relayListsKey: Preferences.Key<String>
    private val contactListsKey: Preferences.Key<String>
    private val publishRelaySettingsKey: Preferences.Key<String>
    private val blossomListsKey: Preferences.Key<String>
    private val blossomHealthKey: Preferences.Key<String>
    private val draftsKey: Preferences.Key<String>
    private val incomingSeenKey: Preferences.Key<String>
    private val themeKey: Preferences.Key<String>

    private val mutableState = MutableStateFlow<UiState>(UiState.Ready(""))
    private val mutableAccounts = MutableStateFlow(AccountState())
    private val mutableProfiles = MutableStateFlow<Map<String, ProfileMetadata>>(emptyMap())
    private val mutableAttachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    private val mutableSelectedMentions = MutableStateFlow<List<SelectedMention>>(emptyList())

    private var seenIncoming: List<SeenIncoming>
    private var selectedMentions: List<SelectedMention>
    private var relayLists: Map<String, CachedRelayList>
    private var contactLists: Map<String, CachedContactList>
    private var publishRelaySettings: Map<String, AccountPublishRelaySettings> = emptyMap()

    private val mutableTheme = MutableStateFlow(ThemeSettings())

    private var blossomLists: Map<String, CachedBlossomServerList>
    private var blossomHealth: Map<String, BlossomServerHealth>
    private var draftState: DraftState

    private val mutableSavedDrafts = MutableStateFlow<List<DraftSnapshot>>(emptyList())

    private suspend fun restoreAccounts() {
        val preferences = dataStore.data.first()
        mutableTheme.value = ThemeCodec.decode(preferences[themeKey])
        val accountState = migrateAccountState(
            preferences[accountsKey],
            preferences[activePubkeyKey],
            preferences[legacyPubkeyKey],
            preferences[legacyPackageKey],
        ).let { state ->
            val valid = state.accounts.filter { account ->
                Amber.isValidPubkey(account.pubkey) && Amber.isExpectedPackage(account.signerPackage)
            }
            // A stored active pubkey survives only if its account passed validation. Otherwise the
            // last valid account becomes active, and with no valid accounts it is null, which
            // leads to NeedsLogin below.
            state.copy(
                accounts = valid,
                activePubkey = state.activePubkey?.takeIf { pubkey ->
                    valid.any { it.pubkey == pubkey }
                } ?: valid.lastOrNull()?.pubkey,
            )
        }
        // Per-account caches are trimmed to the surviving accounts, so data for accounts dropped
        // by validation or migration is discarded on restore.
        mutableProfiles.value = ProfileCodec.decode(preferences[profilesKey])
            .filterKeys { pubkey -> accountState.accounts.any { it.pubkey == pubkey } }
        relayLists = RelayListCodec.decode(preferences[relayListsKey])
            .filterKeys { pubkey -> accountState.accounts.any { it.pubkey == pubkey } }
        contactLists = ContactListCodec.decode(preferences[contactListsKey])
            .filterKeys { pubkey -> accountState.accounts.any { it.pubkey == pubkey } }
        publishRelaySettings = PublishRelaySettingsCodec.decode(preferences[publishRelaySettingsKey])
            .filterKeys { pubkey -> accountState.accounts.any { it.pubkey == pubkey } }
        blossomLists = BlossomServerCodec.decode(preferences[blossomListsKey])
            .filterKeys { pubkey -> accountState.accounts.any { it.pubkey == pubkey } }
        blossomHealth = BlossomHealthCodec.decode(preferences[blossomHealthKey])
        draftState = pruneExpiredConflicts(
            DraftCodec.decode(preferences[draftsKey]),
            System.currentTimeMillis(),
        )
        // 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which exceeds Int.MAX_VALUE, so
        // the Long literals are required.
        val restoredAt = System.currentTimeMillis()
        // Keep only incoming markers seen within the last 30 days.
        seenIncoming = IncomingSeenCodec.decode(preferences[incomingSeenKey])
            .filter { it.seenAt >= restoredAt - 30L * 24L * 60L * 60L * 1000L }
        // Writes back the migrated and filtered account state before any UI state is chosen.
        persistAccounts(accountState)
        if (accountState.active == null) {
            mutableState.value = UiState.NeedsLogin()
        } else if (!Amber.isInstalled(app)) {
            mutableState.value = UiState.NeedsLogin(LoginIssue.AMBER_MISSING)
        } else {
            applyActive(accountState, restoredDraftState(accountState.activePubkey))
        }
        // Runs on every branch, including when login is needed.
        refreshRelaySettingsView()
        refreshProfiles()
    }

    /**
     * Also resets attachments, mentions and saved conflicts for this pubkey. An account with no
     * stored draft gets an empty composer.
     */
    internal fun restoredDraftState(pubkey: String?): UiState.Ready {
        val draft = draftState.current[pubkey]
        mutableAttachments.value = draft?.attachments.orEmpty()
        val mentions = draft?.selectedMentions.orEmpty()
        selectedMentions = mentions
        mutableSelectedMentions.value = mentions
        mutableSavedDrafts.value = draftState.conflicts.filter { it.draft.accountPubkey == pubkey }
        return UiState.Ready(draft?.text.orEmpty())
    }

    private suspend fun resumeActiveAccountPublish(pubkey: String?) {
        if (pubkey == null) return
        val publishes = publishingOutbox.allForPubkey(pubkey)
        // With no stored draft, the live composer text is what a publish must match.
        val currentText = draftState.current[pubkey]?.text ?: composerText()
        // At most one publish is resumed, and only one whose content matches the current draft.
        val publish = reconciliationPublishForDraft(publishes) { publish ->
            publishMatchesCurrentDraft(publish, pubkey, currentText)
        }
        publish?.let { resumePublishJob(it) }
    }

    private suspend fun resumePublishJob(publish: PublishJob) {
        // A job whose stored JSON does not parse is skipped without any state change.
        val event = runCatching { Event.fromJson(publish.eventJson) }.getOrNull() ?: return
        val currentText = draftState.current[event.pubKey]?.text ?: event.content
        when (publish.state) {
            is PublishJobState.Accepted -> {
                reconcileAcceptedPublish(publish, event.pubKey, currentText)
                // Accepted jobs go back to background work only when some relay's outcome is still
                // ambiguous.
                if (publish.relayDiagnostics.any { it.outcome == PublishRelayOutcome.AMBIGUOUS }) {
                    publishWorkEnqueuer.enqueue(publish.eventId)
                }
            }
            is PublishJobState.Rejected -> {
                // A rejection is surfaced only for the active account's matching draft. Otherwise
                // the signing attempt is left untouched.
                if (mutableAccounts.value.activePubkey != event.pubKey ||
                    !publishMatchesCurrentDraft(publish, event.pubKey, currentText)
                ) return
                clearSigningAttempt(event.pubKey)
                if (mutableAccounts.value.activePubkey == event.pubKey) {
                    mutableState.value = UiState.Error(currentText, SendResult.Rejected)
                }
            }
            is PublishJobState.TransportFailed -> {
                // A transport failure only sets the error state and is not enqueued again.
                if (mutableAccounts.value.activePubkey == event.pubKey &&
                    publishMatchesCurrentDraft(publish, event.pubKey, currentText)
                ) {
                    mutableState.value = UiState.Error(currentText, SendResult.TransportFailed)
                }
            }
            else -> {
                // Foreground decides only the UI state. The job is enqueued and observed either
                // way.
                val foreground =
                    mutableAccounts.value.activePubkey == event.pubKey &&
                        publishMatchesCurrentDraft(publish, event.pubKey, currentText)
                mutableState.value = stateForResumedPublish(mutableState.value, foreground, currentText)
                publishWorkEnqueuer.enqueue(publish.eventId)
                observePublishConfirmation(publish.eventId, currentText, foreground)
            }
        }
    }
}
