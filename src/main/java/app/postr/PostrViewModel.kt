/*
 * Holds the composer, account, draft and publishing state behind the posting screen and keeps it
 * in DataStore preferences. On creation it restores accounts, caches and drafts, then resumes
 * unfinished outbox jobs, with the active account's jobs sorted last, and only then sets
 * startupPublishReconciled, which new send attempts consult. Text edits go through onTextChange
 * into applyTextEdit, which updates mentions, attachments, link previews and the mention search,
 * then schedules a draft write that persistCurrentDraft performs under draftMutex. A send signs a
 * text note through the external signer inside sendJob, and the outbox's confirmation flow later
 * moves the UI to Posted or Error. Most user actions return early while a send runs or while the
 * state cannot snapshot an editable draft.
 */
package app.postr

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PostrViewModel @JvmOverloads constructor(
    application: Application,
    internal val dataStore: DataStore<Preferences> = application.dataStore,
) : AndroidViewModel(application) {
    internal val app = application
    internal val dictationController = DictationController(
        platform = AndroidDictationPlatform(app.applicationContext),
        deadlines = MainThreadDictationDeadlineScheduler(),
    )
    /**
     * The persisted publish queue. This class queries it through unfinished, latest, allForPubkey,
     * latestForPubkey and observe, and never edits its jobs directly.
     */
    internal val publishingOutbox = AppGraph.outbox(app)
    internal val publishWorkEnqueuer = WorkManagerPublishEnqueuer(app)
    /**
     * The two legacy keys are read only as migration input in restoreAccounts, and every
     * persistAccounts call removes them, so after the first successful save they are gone.
     */
    private val legacyPubkeyKey = stringPreferencesKey("amber_pubkey")
    private val legacyPackageKey = stringPreferencesKey("amber_signer_package")
    private val accountsKey = stringPreferencesKey("accounts_v1")
    private val activePubkeyKey = stringPreferencesKey("active_pubkey")
    private val profilesKey = stringPreferencesKey("profile_metadata_v1")
    internal val relayListsKey = stringPreferencesKey("relay_lists_v1")
    internal val contactListsKey = stringPreferencesKey("contact_lists_v1")
    internal val publishRelaySettingsKey = stringPreferencesKey("publish_relay_settings_v1")
    internal val blossomListsKey = stringPreferencesKey("blossom_lists_v1")
    internal val blossomHealthKey = stringPreferencesKey("blossom_health_v1")
    private val draftsKey = stringPreferencesKey("drafts_v1")
    /**
     * Stores the shares already handled per account, so the same shared text is not offered twice.
     */
    internal val incomingSeenKey = stringPreferencesKey("incoming_seen_v2")
    internal val themeKey = stringPreferencesKey("theme_settings_v1")
    // UI state
    internal val mutableState = MutableStateFlow<UiState>(UiState.Loading)
    internal val state: StateFlow<UiState> = mutableState.asStateFlow()
    internal val mutableAccounts = MutableStateFlow(AccountState())
    val accounts: StateFlow<AccountState> = mutableAccounts.asStateFlow()
    internal val mutableProfiles = MutableStateFlow<Map<String, ProfileMetadata>>(emptyMap())
    val profiles: StateFlow<Map<String, ProfileMetadata>> = mutableProfiles
    private val mutablePreviews = MutableStateFlow<List<LinkPreview>>(emptyList())
    val previews: StateFlow<List<LinkPreview>> = mutablePreviews
    internal val mutableUploading = MutableStateFlow(false)
    val uploading: StateFlow<Boolean> = mutableUploading
    internal val mutableAttachmentState = MutableStateFlow<AttachmentUploadState>(AttachmentUploadState.Idle)
    val attachmentState: StateFlow<AttachmentUploadState> = mutableAttachmentState
    private val mutableAttachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())
    val attachments: StateFlow<List<ComposerAttachment>> = mutableAttachments
    private val mutableIncomingConflict = MutableStateFlow<IncomingDraft?>(null)
    internal val incomingConflict: StateFlow<IncomingDraft?> = mutableIncomingConflict
    /**
     * In-memory copy of the handled-share markers, written back to incomingSeenKey;
     * restoreAccounts and receiveIncoming drop entries older than 30 days.
     */
    internal var seenIncoming: List<SeenIncoming> = emptyList()
    internal val mutableMentionResults = MutableStateFlow<List<ProfileMetadata>>(emptyList())
    val mentionResults: StateFlow<List<ProfileMetadata>> = mutableMentionResults
    internal val mutableMentionSearching = MutableStateFlow(false)
    val mentionSearching: StateFlow<Boolean> = mutableMentionSearching
    internal val mutableFollowedPubkeys = MutableStateFlow<Set<String>>(emptySet())
    val followedPubkeys: StateFlow<Set<String>> = mutableFollowedPubkeys
    /**
     * Plain copy of the selected mentions, read synchronously by the edit logic; each assignment
     * in this class also sets mutableSelectedMentions to the same list so observers see the same
     * ranges.
     */
    private var selectedMentions: List<SelectedMention> = emptyList()
    private val mutableSelectedMentions = MutableStateFlow<List<SelectedMention>>(emptyList())
    internal val selectedMentionRanges: StateFlow<List<SelectedMention>> = mutableSelectedMentions
    internal var activeMentionQuery: MentionQuery? = null
    /**
     * The last picked file, kept so retryFileUpload can start the same upload again; cleared once
     * an upload is delivered or the composer is cleared.
     */
    private var pendingUploadUri: Uri? = null
    /**
     * These two fields identify the share currently waiting in incomingConflict, and they are set
     * and cleared together.
     */
    private var pendingIncomingFingerprint: String? = null
    private var pendingIncomingAccount: String? = null
    private var mentionJob: Job? = null
    private var previewJob: Job? = null
    /**
     * While this job is active, text edits, attachment changes, draft discards and new sends are
     * refused.
     */
    private var sendJob: Job? = null
    internal var uploadJob: Job? = null
    internal val mentionFetcher = MentionSearchFetcher()
    private val previewFetcher = LinkPreviewFetcher()
    internal val blossomUploader = BlossomUploader(temporaryDirectory = app.cacheDir)
    /**
     * Per-pubkey caches. restoreAccounts drops entries of pubkeys that are not known accounts, and
     * refreshCache only merges fetched entries for known accounts.
     */
    internal var relayLists = emptyMap<String, CachedRelayList>()
    internal var contactLists = emptyMap<String, CachedContactList>()
    internal var publishRelaySettings = emptyMap<String, AccountPublishRelaySettings>()
    private val mutableRelaySettingsView = MutableStateFlow(RelaySettingsView())
    val relaySettings: StateFlow<RelaySettingsView> = mutableRelaySettingsView.asStateFlow()
    internal val mutableTheme = MutableStateFlow(ThemeSettings())
    internal val themeSettings: StateFlow<ThemeSettings> = mutableTheme.asStateFlow()
    internal var blossomLists = emptyMap<String, CachedBlossomServerList>()
    internal var blossomHealth = emptyMap<String, BlossomServerHealth>()
    internal val mutableSigner = MutableStateFlow<NostrSignerExternal?>(null)
    val signer: StateFlow<NostrSignerExternal?> = mutableSigner
    internal val metadataFetcher = ProfileMetadataFetcher()
    /**
     * The stored drafts: current holds one live draft per pubkey and conflicts holds saved
     * snapshots. mutateDraftState and persistCurrentDraft replace it while holding draftMutex.
     */
    private var draftState = DraftState()
    /**
     * Draft ids for accounts that have no stored draft yet, so repeated snapshots of the same
     * unsaved composer share one id. applyDictationDraft sets an entry and discardDraft removes
     * the active one.
     */
    private val ephemeralDraftIds = mutableMapOf<String, String>()
    private val draftMutex = Mutex()
    private var themeWriteJob: Job? = null
    private val mutableSavedDrafts = MutableStateFlow<List<DraftSnapshot>>(emptyList())
    val savedDrafts: StateFlow<List<DraftSnapshot>> = mutableSavedDrafts.asStateFlow()
    internal var draftWriteJob: Job? = null
    /**
     * Event id whose confirmation belongs to the composer on screen. applyActive and startSend
     * clear it, observePublishConfirmation sets it for foreground attempts, and resetAfterPosted
     * clears it when that post is reset.
     */
    internal var foregroundPublishEventId: String? = null
    internal var latestOutboxJob: PublishJob? = null
    /**
     * At most one confirmation collector per event id; observePublishConfirmation cancels an
     * earlier collector before storing a new one.
     */
    internal val observedPublishJobs = mutableMapOf<String, Job>()
    internal val reconciledAcceptedJobs = mutableSetOf<String>()
    internal val uploadAttempts = UploadAttemptGuard()
    /**
     * Stays false until init has resumed every unfinished job, so startSend can refuse a new
     * attempt that would race with that reconciliation.
     */
    internal var startupPublishReconciled = false

    /**
     * The order matters: accounts and drafts must be restored before jobs are matched against
     * drafts, and resumePublishJob suspends, so jobs are resumed one at a time in the sorted
     * order.
     */
    init {
        viewModelScope.launch {
            restoreAccounts()
            refreshRelaySettingsView()
            val unfinished = publishingOutbox.unfinished()
            // The newest unfinished job is shown in the relay settings view; when nothing is
            // unfinished, the latest job of any state is shown.
            val newest = unfinished.lastOrNull() ?: publishingOutbox.latest()
            latestOutboxJob = newest
            val active = mutableAccounts.value.activePubkey
            // Jobs of the active account sort last.
            unfinished.sortedWith(PublishJobAccountComparator(viewModelScope, active)).forEach { resumePublishJob(it) }
            // Runs after the loop so the active account's draft is also checked against its
            // finished jobs, for example an Accepted publish whose draft still needs clearing.
            resumeActiveAccountPublish(active)
            startupPublishReconciled = true
        }
    }

    /**
     * Makes an account the one on screen. It builds a fresh external signer for the active
     * account, or sets null when there is none, recomputes the followed set from the cached
     * contact lists, and shows NeedsLogin when no account is active or nextState otherwise.
     * Clearing foregroundPublishEventId first means no confirmation still in flight treats the new
     * account's composer as its own.
     */
    internal fun applyActive(value: AccountState, nextState: UiState) {
        val active = value.active
        foregroundPublishEventId = null
        mutableSigner.value = active?.let {
            Amber.signer(app, it.pubkey, it.signerPackage)
        }
        mutableFollowedPubkeys.value = activeFollowedPubkeys(value.activePubkey, contactLists)
        mutableState.value = if (active == null) {
            UiState.NeedsLogin()
        } else {
            nextState
        }
        refreshRelaySettingsView()
    }

    /**
     * Central edit path, used by onTextChange and selectMention. It stores the normalized
     * mentions, writes the new text into the Ready or Error state, keeps only attachments whose
     * links the text still references, rebuilds the link previews for URLs that are not
     * attachments, refreshes the mention search and schedules a draft write.
     */
    private fun applyTextEdit(edit: NormalizedMentionEdit, selection: TextRange) {
        selectedMentions = edit.mentions
        mutableSelectedMentions.value = selectedMentions
        val text = edit.text
        // Read before the state changes, because updateAttachmentLinkOwnership compares the old
        // and new text to move or drop the attachment links the composer owns.
        val previousText = editableText()
        mutableState.value = mutableState.value.withEditedText(text)
        mutableAttachments.value = attachmentsReferencedBy(
            text = text,
            attachments = updateAttachmentLinkOwnership(
                oldText = previousText,
                newText = text,
                attachments = mutableAttachments.value,
            ),
        )
        // A preview fetch started for the earlier text is cancelled before the preview list is
        // rebuilt from the new text.
        previewJob?.cancel()
        val attachedUrls = mutableAttachments.value.mapTo(mutableSetOf()) { it.url }
        val request = allWebUrls(text).filterNot(attachedUrls::contains)
        mutablePreviews.value = mergedLinkPreviews(request, mutablePreviews.value)
        // The selection can point past the end of the new text, for example a caret at 5 after the
        // text shrank to "hi", which is clamped to 2..2 before it is searched for an @-query.
        updateMentionSearch(text, TextRange(
            selection.start.coerceIn(0, text.length),
            selection.end.coerceIn(0, text.length),
        ))
        scheduleDraftWrite()
    }

    /**
     * Called once an upload finishes. The URL is appended through onTextChange first, so the usual
     * edit path runs with the old attachment list, and the new attachment is added afterwards.
     */
    internal fun attachDeliveredUpload(url: String, content: SelectedContent, uri: Uri) {
        pendingUploadUri = null
        val previousText = editableText()
        val linkedText = appendUploadedUrl(previousText, url)
        // The returned text is compared with previousText below: when appendUploadedUrl left it
        // unchanged, the attachment gets no ownedLink.
        onTextChange(linkedText)
        mutableAttachments.value = addComposerAttachment(
            mutableAttachments.value,
            ComposerAttachment(
                url = url,
                displayName = content.displayName,
                contentType = content.contentType,
                size = content.size.takeIf { size -> size >= 0L },
                previewUri = uri.toString(),
                ownedLink = linkedText.takeIf { _ -> linkedText != previousText }
                    ?.let { ownedAttachmentLinkAfterAppend(previousText, url) },
            ),
        )
        // A negative content size is stored as null in the attachment above, while the upload
        // state always names the delivered URL.
        mutableAttachmentState.value = AttachmentUploadState.Uploaded(url, content.displayName, content.contentType)
    }

    /**
     * Ends a running send with the given reason. The text being signed or published is handed to
     * CancelSendAction so the composer can get it back; other states give an empty string.
     */
    private fun cancelSend(reason: SendResult) {
        val editable = when (val value = mutableState.value) {
            is UiState.Signing -> value.text
            is UiState.Publishing -> value.text
            else -> ""
        }
        // Captured before launching, so the coroutine joins the job that was running at call time
        // even if sendJob is replaced meanwhile.
        val sendJob = sendJob
        viewModelScope.launch {
            // Joining first means CancelSendAction runs only after the send coroutine has fully
            // stopped and can no longer change the state.
            sendJob?.cancelAndJoin()
            CancelSendAction(sendJob, this@PostrViewModel, editable, reason).execute()
        }
    }

    /**
     * Resets everything the composer holds besides its text and the stored drafts. It cancels the
     * preview, upload and mention jobs, calls uploadAttempts.invalidate alongside cancelling
     * uploadJob, and empties previews, attachments, mentions and the upload status.
     */
    internal fun clearComposerState() {
        previewJob?.cancel()
        previewJob = null
        uploadJob?.cancel()
        uploadJob = null
        uploadAttempts.invalidate()
        pendingUploadUri = null
        mutablePreviews.value = emptyList()
        mutableAttachments.value = emptyList()
        mentionJob?.cancel()
        mentionJob = null
        activeMentionQuery = null
        selectedMentions = emptyList()
        mutableSelectedMentions.value = emptyList()
        mutableMentionResults.value = emptyList()
        mutableMentionSearching.value = false
        mutableAttachmentState.value = AttachmentUploadState.Idle
        mutableUploading.value = false
    }

    /**
     * Drops the signingCreatedAt kept for the account's current draft. When there is no draft or
     * no signing time, the state is passed through unchanged, but mutateDraftState still writes it
     * again.
     */
    internal suspend fun clearSigningAttempt(pubkey: String) {
        mutateDraftState { state ->
            val draft = state.current[pubkey]
            if (draft == null || draft.signingCreatedAt == null) {
                state
            } else {
                put(state, draft.copy(signingCreatedAt = null))
            }
        }
    }

    /**
     * Unlike editableText, this also returns the text while a note is Signing or Publishing, so
     * drafts built during a send still carry it.
     */
    private fun composerText(): String = when (val current = mutableState.value) {
        is UiState.Ready -> current.text
        is UiState.Error -> current.text
        is UiState.Signing -> current.text
        is UiState.Publishing -> current.text
        else -> ""
    }

    // The active account's draft reflects the live composer contents.
    private fun currentComposerDraft(
        pubkey: String,
        fallbackText: String = composerText(),
    ): LocalDraft {
        // Without a stored draft, getOrPut keeps one random draftId per pubkey, so
        // repeated calls reuse the same id.
        val draft = draftState.current[pubkey]
            ?: LocalDraft(
                pubkey,
                fallbackText,
                updatedAt = 0L,
                draftId = ephemeralDraftIds.getOrPut(pubkey) { UUID.randomUUID().toString() },
            )
        // For the active account the stored or fallback draft is combined with the live composer
        // text, attachments and mentions; fallbackText only seeds the base draft when none is
        // stored, and other accounts get their stored draft as is.
        return if (mutableAccounts.value.activePubkey == pubkey) {
            activeComposerDraft(draft, pubkey, composerText(), mutableAttachments.value, selectedMentions)
        } else {
            draft
        }
    }

    /**
     * Only Ready and Error count as editable; in any other state edits, inserts and draft
     * snapshots see an empty string.
     */
    private fun editableText(): String = when (val current = mutableState.value) {
        is UiState.Ready -> current.text
        is UiState.Error -> current.text
        else -> ""
    }

    // Cancels any pending draft write and persists the current draft; true if that succeeded.
    private suspend fun flushDraftAwait(): Boolean = runCatching {
        draftWriteJob?.cancelAndJoin()
        persistCurrentDraft()
    }.isSuccess

    /**
     * Fire-and-forget variant used by the public flushDraft, which does not wait for the write.
     */
    private fun flushDraftNow() {
        viewModelScope.launch { flushDraftAwait() }
    }

    /** True while a send or upload is running or the composer is loading, signing, publishing or posted. */
    internal fun loginChangeLocked(): Boolean = sendJob?.isActive == true ||
        uploadJob?.isActive == true ||
        when (mutableState.value) {
            is UiState.Loading, is UiState.Signing, is UiState.Publishing, is UiState.Posted -> true
            else -> false
        }

    /**
     * Two clock readings are passed to IncomingSeenCodec.add: one as the new marker's seenAt and
     * one as the time it is added at. The in-memory list changes at once, while the DataStore
     * write happens later in its own coroutine.
     */
    private fun markIncomingHandled(account: String, fingerprint: String) {
        seenIncoming = IncomingSeenCodec.add(
            seenIncoming,
            SeenIncoming(account, fingerprint, System.currentTimeMillis()),
            System.currentTimeMillis(),
        )
        viewModelScope.launch {
            dataStore.edit { prefs ->
                MarkIncomingHandledWriter(this@PostrViewModel).write(prefs)
            }
        }
    }

    // Applies the transform to the current draft state and persists the result under draftMutex.
    internal suspend fun mutateDraftState(transform: (DraftState) -> DraftState) {
        // The transform sees the newest draftState because it runs inside the lock. Kotlin's Mutex
        // is not reentrant, so a transform must never call mutateDraftState or persistCurrentDraft
        // itself, or it waits on itself forever.
        draftMutex.withLock {
            persistDraftStateLocked(transform(draftState))
        }
    }

    /**
     * Follows the outbox's progress for one event. A second call for the same event id cancels the
     * first collector, so text and ownership always come from the latest call; the collector also
     * receives the launching coroutine's scope.
     */
    internal fun observePublishConfirmation(eventId: String, text: String, ownsForegroundAttempt: Boolean) {
        if (ownsForegroundAttempt) foregroundPublishEventId = eventId
        observedPublishJobs.remove(eventId)?.cancel()
        observedPublishJobs[eventId] = viewModelScope.launch {
            publishingOutbox.observe(eventId).collect(PublishConfirmationCollector(this@PostrViewModel, text, eventId, this))
        }
    }

    /**
     * The in-memory accounts change before the write so observers update at once. Each write
     * stores the whole account list, sets or removes the active pubkey and deletes both legacy
     * keys.
     */
    internal suspend fun persistAccounts(value: AccountState) {
        mutableAccounts.value = value
        dataStore.edit { preferences ->
            preferences[accountsKey] = AccountCodec.encode(value.accounts)
            if (value.activePubkey != null) preferences[activePubkeyKey] = value.activePubkey else preferences.remove(activePubkeyKey)
            preferences.remove(legacyPubkeyKey)
            preferences.remove(legacyPackageKey)
        }
    }

    /**
     * Saves the live composer for the active account. It does nothing without an active account or
     * while the state cannot snapshot an editable draft, such as during signing, so a send in
     * progress is never overwritten by a composer snapshot.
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
                    draftId = currentComposerDraft(pubkey).draftId,
                )
            val current = draftState.current[pubkey]
            // The new snapshot goes through preserveSigningAttempt together with the stored draft
            // before it is saved, so a signing attempt recorded in the stored draft is taken into
            // account.
            val merged = preserveSigningAttempt(current, incoming)
            // Blank text with no attachments removes the stored draft instead of saving an empty
            // one; the account's saved drafts stay.
            val next =
                if (merged.text.isBlank() && merged.attachments.isEmpty()) draftState.copy(current = draftState.current - pubkey) else put(draftState, merged)
            persistDraftStateLocked(next)
        }

    /**
     * Callers must already hold draftMutex. Expired conflicts are pruned with the current time,
     * the active account's saved drafts are published, and the whole state is encoded into one
     * preference value.
     */
    private suspend fun persistDraftStateLocked(next: DraftState) {
        draftState = pruneExpiredConflicts(next, System.currentTimeMillis())
        val active = mutableAccounts.value.activePubkey
        mutableSavedDrafts.value = draftState.conflicts.filter { it.draft.accountPubkey == active }
        dataStore.edit { it[draftsKey] = DraftCodec.encode(draftState) }
    }

    internal suspend fun persistProfiles() {
        dataStore.edit { it[profilesKey] = ProfileCodec.encode(mutableProfiles.value.values) }
    }

    internal fun publishMatchesCurrentDraft(
        job: PublishJob,
        pubkey: String,
        fallbackText: String,
    ): Boolean = publishMatchesDraft(job, currentComposerDraft(pubkey, fallbackText))

    /**
     * The job's event JSON supplies created_at; when it does not parse, the job is treated as not
     * owning the draft and false is returned.
     */
    internal fun publishMatchesDraft(
        job: PublishJob,
        draft: LocalDraft,
    ): Boolean {
        val createdAt = runCatching { Event.fromJson(job.eventJson).createdAt }.getOrNull() ?: return false
        return persistedPublishOwnsDraft(job, draft, createdAt)
    }

    /**
     * Clears the composer when an accepted publish belongs to the draft. observedDurableSuccess
     * selects the check used for a confirmation seen live; otherwise the stored job is compared
     * with the current draft. A mismatch leaves everything untouched.
     */
    internal suspend fun reconcileAcceptedPublish(
        job: PublishJob,
        pubkey: String,
        fallbackText: String,
        observedDurableSuccess: Boolean = false,
    ) {
        val currentDraft = currentComposerDraft(pubkey, fallbackText)
        val sameDraft =
            if (observedDurableSuccess) {
                durablyAcceptedPublishOwnsObservedDraft(job, currentDraft)
            } else {
                publishMatchesCurrentDraft(job, pubkey, fallbackText)
            }
        if (!sameDraft) return
        // The draft is discarded (its saved drafts stay) and the job recorded even when another
        // account is now active. Only the composer and UI state are left untouched then.
        mutateDraftState { it.copy(current = it.current - pubkey) }
        reconciledAcceptedJobs += job.eventId
        if (mutableAccounts.value.activePubkey != pubkey) return
        clearComposerState()
        // relayCount is at least one: an Accepted job with an empty relay list still reports 1,
        // and a job in another state reports 1 with a null relayHint.
        mutableState.value =
            UiState.Posted(
                relayCount = (job.state as? PublishJobState.Accepted)?.relayUrls.orEmpty().size.coerceAtLeast(1),
                eventId = job.eventId,
                author = pubkey,
                relayHint = (job.state as? PublishJobState.Accepted)?.relayUrls?.firstOrNull(),
            )
    }

    /**
     * Shared refresh step for the four per-account caches. An empty key set fetches nothing;
     * fetchAllForKeys is given each fetch function, which takes the keys and a relay set.
     */
    private suspend fun <T> refreshCache(
        keys: Set<String>,
        fetch: suspend (Set<String>, Set<String>) -> Map<String, T>,
        apply: suspend (Map<String, T>) -> Unit,
    ) {
        if (keys.isEmpty()) return
        // Query each key in parallel, each from its own relays; the results are merged.
        val fetched = coroutineScope {
            fetchAllForKeys(keys, fetch, this@PostrViewModel)
        }
        // Maps are merged with plus, so when two results hold the same key the later one in the
        // list wins.
        val merged = fetched.fold(emptyMap<String, T>()) { acc, map -> acc + map }
        // Account membership is read after the fetch, so entries for accounts removed while the
        // network calls ran are dropped.
        val accountPubkeys = mutableAccounts.value.accounts.mapTo(LinkedHashSet()) { it.pubkey }
        // Only keep entries that still belong to a known account.
        val relevant = merged.filterKeys { it in accountPubkeys }
        if (relevant.isEmpty()) return
        apply(relevant)
    }

    /**
     * Picks, for each cache, the known accounts whose entry is missing or stale, and refreshes
     * them in one launched coroutine. When all four sets are empty nothing is launched.
     */
    private fun refreshProfiles() {
        // One timestamp is taken before launching so the staleness checks and the later merges
        // use the same time even if the fetches take a while.
        val now = System.currentTimeMillis()
        // An account with no cached entry counts as stale, because each check returns false for a
        // missing entry.
        val profileKeys = staleAccountKeys { pubkey ->
            val metadata = mutableProfiles.value[pubkey]
            metadata != null && metadata.isFresh(now)
        }
        val relayKeys = staleAccountKeys { pubkey ->
            val list = relayLists[pubkey]
            list != null && list.isFresh(now)
        }
        val contactKeys = staleAccountKeys { pubkey ->
            val list = contactLists[pubkey]
            list != null && list.isFresh(now)
        }
        val blossomKeys = staleAccountKeys { pubkey ->
            val list = blossomLists[pubkey]
            // Blossom server lists stay fresh for one week.
            list != null && list.cachedAt >= now - 604_800_000L
        }
        if (profileKeys.isEmpty() && relayKeys.isEmpty() && contactKeys.isEmpty() && blossomKeys.isEmpty()) {
            return
        }
        // The four caches are refreshed one after another in this coroutine, while each refresh
        // queries its keys in parallel.
        viewModelScope.launch {
            refreshCache(profileKeys, { pubkeys, relays -> fetchProfileMetadata(pubkeys, relays) }) { fetched ->
                mergeProfiles(fetched, now)
            }
            refreshCache(relayKeys, { pubkeys, relays -> fetchRelayListsBatch(pubkeys, relays) }) { fetched ->
                mergeRelayLists(fetched)
            }
            refreshCache(contactKeys, { pubkeys, relays -> fetchContactListsBatch(pubkeys, relays) }) { fetched ->
                mergeContactListCaches(fetched, now)
            }
            refreshCache(blossomKeys, { pubkeys, relays -> fetchBlossomServerListsFor(pubkeys, relays) }) { fetched ->
                mergeBlossomServerListCaches(fetched, now)
            }
        }
    }

    /**
     * Builds the view shown in the relay settings. manual is the account's own publish list,
     * advertised holds the write relays of a relay list that is still fresh, and effective is what
     * effectiveKind1PublishRelays picks from both. With no active account all three are empty.
     */
    internal fun refreshRelaySettingsView() {
        val activePubkey = mutableAccounts.value.activePubkey
        val publishRelays = activePubkey
            ?.let { publishRelaySettings[it] }
            ?.relays
            .orEmpty()
        val discoveredRelays = activePubkey
            ?.let { relayLists[it] }
            ?.takeIf { it.isFresh(System.currentTimeMillis()) }
            ?.writeRelays
            .orEmpty()
        val effectiveRelays = effectiveKind1PublishRelays(
            activePubkey,
            publishRelaySettings,
            relayLists,
            System.currentTimeMillis(),
        )
        // Only text notes (kind 1) are shown as the latest outbox job.
        val outbox = latestOutboxJob
            ?.takeIf { job -> runCatching { Event.fromJson(job.eventJson).kind == TextNoteEvent.KIND }.getOrDefault(false) }
            ?.let { job ->
                val acceptedRelays = (job.state as? PublishJobState.Accepted)?.relayUrls.orEmpty()
                // Status text per job state, for example an Accepted job with one relay shows
                // "Verified on 1 relay" and with three "Verified on 3 relays", and a second
                // Publishing attempt shows "Publishing attempt 2".
                val status = when (val jobState = job.state) {
                    PublishJobState.Pending -> "Queued"
                    is PublishJobState.Publishing -> "Publishing attempt ${jobState.attempt}"
                    is PublishJobState.Retryable -> "Waiting to retry"
                    is PublishJobState.Rejected -> "Rejected"
                    is PublishJobState.Accepted ->
                        "Verified on ${jobState.relayUrls.size} relay" +
                            (if (jobState.relayUrls.size == 1) "" else "s")
                    is PublishJobState.TransportFailed -> "Not confirmed"
                }
                OutboxRelayView(job.eventId, job.relayTargets, acceptedRelays, status, job.relayDiagnostics)
            }
        mutableRelaySettingsView.value = RelaySettingsView(
            manual = publishRelays,
            advertised = discoveredRelays,
            effective = effectiveRelays,
            latest = outbox,
        )
    }

    /**
     * Loads the whole saved state from a single DataStore snapshot. Accounts are migrated from the
     * current or legacy keys, accounts failing the pubkey or package check are dropped, and caches
     * are filtered to the remaining accounts.
     */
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
            // When the stored active pubkey is missing or was dropped, the last valid account
            // becomes active; for valid accounts A then B with an unknown stored active key, B is
            // chosen, and with no valid account it stays null.
            state.copy(
                accounts = valid,
                activePubkey = state.activePubkey?.takeIf { pubkey ->
                    valid.any { it.pubkey == pubkey }
                } ?: valid.lastOrNull()?.pubkey,
            )
        }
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
        // Blossom health is keyed by server rather than by account, so it is not filtered by
        // account.
        blossomHealth = BlossomHealthCodec.decode(preferences[blossomHealthKey])
        draftState = pruneExpiredConflicts(
            DraftCodec.decode(preferences[draftsKey]),
            System.currentTimeMillis(),
        )
        val restoredAt = System.currentTimeMillis()
        // Keep only incoming markers seen within the last 30 days.
        seenIncoming = IncomingSeenCodec.decode(preferences[incomingSeenKey])
            .filter { it.seenAt >= restoredAt - 30L * 24L * 60L * 60L * 1000L }
        // Writes the cleaned accounts back at once, which also removes the legacy keys after a
        // migration.
        persistAccounts(accountState)
        if (accountState.active == null) {
            mutableState.value = UiState.NeedsLogin()
        } else if (!Amber.isInstalled(app)) {
            mutableState.value = UiState.NeedsLogin(LoginIssue.AMBER_MISSING)
        } else {
            applyActive(accountState, restoredDraftState(accountState.activePubkey))
        }
        refreshRelaySettingsView()
        refreshProfiles()
    }

    /**
     * Loads a pubkey's stored draft into the composer side state and returns the Ready state to
     * show. Without a stored draft the text, attachments and mentions are empty, and the saved
     * drafts list always follows the given pubkey.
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

    /**
     * Finds, among all of the account's jobs, the one reconciliationPublishForDraft picks for the
     * current draft and resumes it; text comes from the stored draft, or from the composer when
     * none is stored.
     */
    internal suspend fun resumeActiveAccountPublish(pubkey: String?) {
        if (pubkey == null) return
        val publishes = publishingOutbox.allForPubkey(pubkey)
        val currentText = draftState.current[pubkey]?.text ?: composerText()
        val publish = reconciliationPublishForDraft(publishes) { publish ->
            publishMatchesCurrentDraft(publish, pubkey, currentText)
        }
        publish?.let { resumePublishJob(it) }
    }

    /**
     * Brings the UI and draft in line with one persisted job. A job whose event JSON does not
     * parse is skipped; the event's author decides which account's draft is compared.
     */
    internal suspend fun resumePublishJob(publish: PublishJob) {
        val event = runCatching { Event.fromJson(publish.eventJson) }.getOrNull() ?: return
        val currentText = draftState.current[event.pubKey]?.text ?: event.content
        when (publish.state) {
            is PublishJobState.Accepted -> {
                reconcileAcceptedPublish(publish, event.pubKey, currentText)
                // An accepted job with an ambiguous relay outcome is queued for background work
                // again, even after its draft was reconciled.
                if (publish.relayDiagnostics.any { it.outcome == PublishRelayOutcome.AMBIGUOUS }) {
                    publishWorkEnqueuer.enqueue(publish.eventId)
                }
            }
            is PublishJobState.Rejected -> {
                if (mutableAccounts.value.activePubkey != event.pubKey ||
                    !publishMatchesCurrentDraft(publish, event.pubKey, currentText)
                ) return
                clearSigningAttempt(event.pubKey)
                // Checked again because clearSigningAttempt suspends and the active account may
                // have changed meanwhile.
                if (mutableAccounts.value.activePubkey == event.pubKey) {
                    mutableState.value = UiState.Error(currentText, SendResult.Rejected)
                }
            }
            is PublishJobState.TransportFailed -> {
                if (mutableAccounts.value.activePubkey == event.pubKey &&
                    publishMatchesCurrentDraft(publish, event.pubKey, currentText)
                ) {
                    mutableState.value = UiState.Error(currentText, SendResult.TransportFailed)
                }
            }
            else -> {
                // Pending, Publishing and Retryable jobs continue in the background; the composer
                // only follows such a job when it belongs to the active account and matches its
                // draft.
                val foreground =
                    mutableAccounts.value.activePubkey == event.pubKey &&
                        publishMatchesCurrentDraft(publish, event.pubKey, currentText)
                mutableState.value = stateForResumedPublish(mutableState.value, foreground, currentText)
                publishWorkEnqueuer.enqueue(publish.eventId)
                observePublishConfirmation(publish.eventId, currentText, foreground)
            }
        }
    }

    /**
     * Each edit cancels the write launched for the previous edit, so a burst of edits leaves only
     * the newest write pending; a failing write is swallowed by runCatching.
     */
    private fun scheduleDraftWrite() {
        draftWriteJob?.cancel()
        draftWriteJob = viewModelScope.launch {
            runCatching { persistCurrentDraft() }
        }
    }

    /**
     * Signs and publishes one draft and maps every failure to a SendResult. Cancellation is
     * rethrown so cancelSend can stop the job; signer refusals give SignerCancelled, a missing or
     * background-blocked signer gives SignerUnavailable, and any other exception gives
     * TransportFailed.
     */
    internal suspend fun send(
        draft: LocalDraft,
        activeSigner: NostrSignerExternal,
        publishing: () -> Unit,
    ): SendResult = try {
        val accountPubkey = draft.accountPubkey
        val draftText = draft.text
        val materializedAt = System.currentTimeMillis()
        val pinnedDraft = draft.copy(updatedAt = materializedAt)
        // eventText returns the note text together with the mentioned pubkeys used for the note's
        // tags.
        val (noteText, mentions) = eventText(draftText, pinnedDraft.selectedMentions)
        // Note content is limited to 64 KiB of UTF-8.
        if (noteText.encodeToByteArray().size > 65_536) {
            return@send SendResult.NoteTooLarge
        }

        val latestPublishedCreatedAt = publishingOutbox.latestForPubkey(accountPubkey)?.let { publish ->
            runCatching { Event.fromJson(publish.eventJson).createdAt }.getOrNull()
        }
        // nextSigningCreatedAt works in seconds: a materializedAt of 123_456 ms gives a now of
        // 123. The preserved signing time and the newest outbox event's created_at are also passed
        // in.
        val createdAt = nextSigningCreatedAt(
            preserved = pinnedDraft.signingCreatedAt,
            latestEventCreatedAt = latestPublishedCreatedAt,
            now = materializedAt / 1_000L,
        )
        // Both are read again after the suspending outbox lookup; the signer is compared by
        // reference, so a signer rebuilt by applyActive also cancels this attempt.
        if (
            mutableAccounts.value.activePubkey != accountPubkey ||
            mutableSigner.value !== activeSigner
        ) {
            return@send SendResult.SignerCancelled
        }

        val materializedDraft = pinnedDraft.copy(signingCreatedAt = createdAt)
        // The chosen createdAt is saved with the draft before signing, so the stored draft carries
        // the signing time of this attempt.
        mutateDraftState { state ->
            put(state, materializedDraft)
        }
        val fingerprint = composerDraftFingerprint(materializedDraft)
        val template = buildTextNote(
            text = noteText,
            mentionedPubkeys = mentions,
            attachments = materializedDraft.attachments,
            createdAt = createdAt,
        )

        // The publish step returns null when the outbox did not accept the signed event, which is
        // reported as TransportFailed.
        signVerifyAndPublish(
            template,
            accountPubkey,
            { unsignedTemplate -> activeSigner.sign(unsignedTemplate) },
            onPublishing = publishing,
            publish = { signedEvent ->
                SendPublishOutbox(accountPubkey, this@PostrViewModel, fingerprint, draftText)(signedEvent) ?: SendResult.TransportFailed
            },
        )
    } catch (exception: CancellationException) {
        // Must stay the first catch; otherwise the generic Exception branch below would turn
        // cancellation into TransportFailed and cancelAndJoin callers would see the send finish
        // normally.
        throw exception
    } catch (exception: SignerExceptions.ManuallyUnauthorizedException) {
        SendResult.SignerCancelled
    } catch (exception: SignerExceptions.AutomaticallyUnauthorizedException) {
        SendResult.SignerCancelled
    } catch (exception: SignerExceptions.SignerNotFoundException) {
        SendResult.SignerUnavailable
    } catch (exception: SignerExceptions.RunningOnBackgroundWithoutAutomaticPermissionException) {
        SendResult.SignerUnavailable
    } catch (exception: Exception) {
        SendResult.TransportFailed
    }

    // Pubkeys of known accounts that the given check does not consider fresh.
    private fun staleAccountKeys(isFresh: (String) -> Boolean): Set<String> =
        mutableAccounts.value.accounts.map { it.pubkey }.filterNotTo(LinkedHashSet()) { isFresh(it) }

    // A query that overlaps an already selected mention starts no search.
    private fun updateMentionSearch(text: String, selection: TextRange) { val query = mentionQueryAtCaret(text, selection)?.takeIf { current -> selectedMentions.none { current.start < it.end && current.end > it.start } }; if (query == activeMentionQuery) return; mentionJob?.cancel(); activeMentionQuery = query; if (query == null) { mutableMentionSearching.value = false; mutableMentionResults.value = emptyList(); return }; mentionJob = viewModelScope.launch { updateMentionSearch(query) } }
    /**
     * Starts a send from the composer or from a confirmed dictation. A dictation request is
     * checked first against the current draft, account, attachment count, running upload and
     * startup reconciliation; then sendTextForNewAttempt must return text or the attempt is
     * rejected. The Rejected message is also produced for a plain tap, where onSendClick ignores
     * it.
     */
    private fun startSend(dictationRequest: DictationPostRequest? = null): DictationPostConfirmationOutcome {
        dictationRequest?.let { request ->
            val outcome = dictationPostConfirmationOutcome(request, currentDictationDraft(), mutableAccounts.value.activePubkey, mutableAttachments.value.size, mutableUploading.value || uploadJob?.isActive == true, startupPublishReconciled)
            if (outcome is DictationPostConfirmationOutcome.Rejected) return outcome
        }
        val sendText = sendTextForNewAttempt(mutableState.value, startupPublishReconciled, sendJob?.isActive == true, uploadJob?.isActive == true) ?: return DictationPostConfirmationOutcome.Rejected("Your draft, account, or attachments changed. Review the post and confirm again.")
        if (!Amber.isInstalled(app)) {
            // A missing signer app is reported in the composer as an error, but the outcome is
            // still Accepted because the request itself was taken.
            mutableState.value = UiState.Error(text = sendText, reason = SendResult.SignerUnavailable); return DictationPostConfirmationOutcome.Accepted
        }
        val signerPubkey = mutableAccounts.value.activePubkey
        val signer = mutableSigner.value
        if (signerPubkey == null || signer == null) {
            mutableState.value = UiState.Error(text = sendText, reason = SendResult.SignerUnavailable)
            return DictationPostConfirmationOutcome.Accepted
        }
        val sendDraft = currentComposerDraft(signerPubkey)
        // toList gives the send its own list copies, so later changes to the composer's lists do
        // not reach the draft being signed.
        val acceptedSendDraft = sendDraft.copy(
            attachments = sendDraft.attachments.toList(),
            selectedMentions = sendDraft.selectedMentions.toList(),
        )
        foregroundPublishEventId = null
        // Signing is set before the job launches, so the composer is locked before runStartSend
        // begins.
        mutableState.value = UiState.Signing(sendText)
        sendJob = viewModelScope.launch { runStartSend(signerPubkey, signer, dictationRequest, acceptedSendDraft, sendText) }
        return DictationPostConfirmationOutcome.Accepted
    }
    /**
     * Without an active account or signer the upload silently does not start. Each start takes a
     * new attempt from uploadAttempts, which is passed on to runStartUpload.
     */
    private fun startUpload(uri: Uri) { val pubkey = mutableAccounts.value.activePubkey ?: return; val signer = mutableSigner.value ?: return; val attempt = uploadAttempts.begin(); uploadJob = viewModelScope.launch { runStartUpload(uri, attempt, pubkey, signer) } }
    /**
     * Tries the account's Blossom servers in the order selectBlossomServers gives from the lists,
     * health and current time, and returns the URL of the successful upload. Each server result
     * updates blossomHealth and is written to DataStore at once.
     */
    internal suspend fun uploadWithFailover(selected: SelectedContent, uploadPubkey: String, uploadSigner: NostrSignerExternal, progress: (Int) -> Unit): String {
        val ordered = selectBlossomServers(uploadPubkey, blossomLists, blossomHealth, System.currentTimeMillis())
        return blossomUploader.uploadToServers(selected, uploadSigner, ordered, progress) { server, healthy ->
            blossomHealth = recordBlossomResult(blossomHealth, server, healthy, System.currentTimeMillis())
            dataStore.edit { saveBlossomHealth(it) }
        }.url
    }
    /**
     * An unparsable relay is ignored, and when normalization leaves the list unchanged, for
     * example a relay already present, nothing is saved or refreshed.
     */
    fun addPublishRelay(value: String) { val pubkey = mutableAccounts.value.activePubkey ?: return; val relay = normalizePublishRelay(value) ?: return; val current = publishRelaySettings[pubkey]?.relays.orEmpty(); val next = normalizePublishRelays(current + relay); if (next == current) return; publishRelaySettings = publishRelaySettings + (pubkey to AccountPublishRelaySettings(pubkey, next)); refreshRelaySettingsView(); viewModelScope.launch { dataStore.edit { PublishRelaySettingsWriter(this@PostrViewModel).write(it) } } }
    fun dismissFileUploadError() { if (uploadJob?.isActive == true) return; mutableAttachmentState.value = AttachmentUploadState.Idle }
    /**
     * Applies a dictated draft only for the active account and only in Ready or Error, returning
     * false otherwise. The draft's id is adopted as the account's ephemeral id, previews are
     * rebuilt for URLs that are not attachments, and DictationDraftAction finishes the work
     * asynchronously.
     */
    internal fun applyDictationDraft(draft: LocalDraft): Boolean { if (mutableAccounts.value.activePubkey != draft.accountPubkey) return false; val current = mutableState.value; mutableState.value = when (current) { is UiState.Ready -> current.copy(text = draft.text); is UiState.Error -> current.copy(text = draft.text); else -> return false }; selectedMentions = draft.selectedMentions; mutableSelectedMentions.value = draft.selectedMentions; mutableAttachments.value = draft.attachments; ephemeralDraftIds[draft.accountPubkey] = draft.draftId; mutablePreviews.value = mergedLinkPreviews(allWebUrls(draft.text).filterNot { it in draft.attachments.mapTo(mutableSetOf(), ComposerAttachment::url) }, mutablePreviews.value); viewModelScope.launch { DictationDraftAction(this@PostrViewModel, draft).execute() }; return true }
    internal fun currentDictationDraft(): LocalDraft? {
        val activePubkey = mutableAccounts.value.activePubkey ?: return null
        return currentComposerDraft(activePubkey)
    }
    /**
     * Deletes the saved snapshot with this capture time for the active account only; snapshots of
     * other accounts with the same time stay.
     */
    fun deleteSavedDraft(capturedAt: Long) {
        val pubkey = mutableAccounts.value.activePubkey ?: return
        viewModelScope.launch { mutateDraftState { it.copy(conflicts = it.conflicts.filterNot { snapshot -> snapshot.capturedAt == capturedAt && snapshot.draft.accountPubkey == pubkey }) } }
    }
    /**
     * Empties the composer at once, then clears the stored draft on the main dispatcher. Removing
     * the ephemeral id first makes the next draft get a new id; an Error state left behind for the
     * same account afterwards is reset to an empty Ready.
     */
    fun discardDraft() { if (!mutableState.value.canSnapshotEditableDraft() || sendJob?.isActive == true) return; mutableAccounts.value.activePubkey?.let(ephemeralDraftIds::remove); clearComposerState(); mutableState.value = UiState.Ready(); mutableAccounts.value.activePubkey?.let { pubkey -> viewModelScope.launch { withContext(Dispatchers.Main.immediate) { ClearStoredDraftAction(this@PostrViewModel, pubkey).execute(); if (mutableAccounts.value.activePubkey == pubkey && mutableState.value is UiState.Error) mutableState.value = UiState.Ready() } } } }
    fun dismissIncoming() {
        // A dismissed share counts as handled, so the intent offered again on the next state
        // change does not raise it once more.
        pendingIncomingAccount?.let { account -> pendingIncomingFingerprint?.let { markIncomingHandled(account, it) } }
        pendingIncomingFingerprint = null
        pendingIncomingAccount = null
        mutableIncomingConflict.value = null
    }
    fun flushDraft() {
        flushDraftNow()
    }

    /**
     * With an account still active the composer returns to Ready with its text; only without any
     * account is the missing signer app shown as a login failure.
     */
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

    /**
     * A parse that throws a RuntimeException counts as a malformed response. When an account is
     * already active a failed login just returns to the composer; otherwise WrongPackage is shown
     * as an account mismatch and every other failure as malformed.
     */
    fun onLoginResult(data: Intent?) {
        if (loginChangeLocked()) return
        val loginResult = data?.let {
            try {
                Amber.parseLoginDetailed(it)
            } catch (_: RuntimeException) {
                null
            }
        }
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
            // The previous account's draft is saved before switching; if that write fails the
            // login is dropped so the draft is not lost.
            if (!flushDraftAwait()) return@launch
            // Checked again because a send or upload may have started while the flush was
            // suspended.
            if (loginChangeLocked()) return@launch
            val updated = mutableAccounts.value.upsert(Account(pubkey = loginResult.pubkey, signerPackage = loginResult.packageName))
            mutableState.value = UiState.Loading
            persistAccounts(updated)
            applyActive(updated, restoredDraftState(updated.activePubkey))
            refreshProfiles()
        }
    }

    fun onFilePickerCancelled() {
        if (uploadJob?.isActive == true) return
        mutableAttachmentState.value = AttachmentUploadState.Idle
    }

    /**
     * The signer's result is routed to the waiting signer request. When mutableSigner holds no
     * signer the elvis branch cancels the send as unavailable, and a RuntimeException while
     * reading the reply fails a running upload or else cancels the send as malformed.
     */
    fun onSigningResult(data: Intent) {
        // Without a running send or upload (a private-feedback decryption), the reply only goes to
        // the signer's waiting request; the signer drops replies nobody waits for.
        if (sendJob?.isActive != true && uploadJob?.isActive != true) { runCatching { mutableSigner.value?.newResponse(data) }; return }
        try {
            mutableSigner.value?.newResponse(data) ?: cancelSend(SendResult.SignerUnavailable)
        } catch (_: RuntimeException) {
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

    /**
     * Same failure handling as a malformed signing reply: a running send is cancelled first,
     * otherwise a running upload fails, and with neither running nothing changes.
     */
    fun onSigningActivityMalformed() {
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

    /**
     * The draft is flushed first so the dictation target is taken from saved state; it returns
     * null when the flush fails or no account is active, and each target gets a new random id.
     */
    internal suspend fun prepareDictationTarget(selection: TextRange): DictationTarget? {
        if (!flushDraftAwait()) return null
        val draft = currentDictationDraft() ?: return null
        return captureDictationTarget(UUID.randomUUID().toString(), draft, selection)
    }

    /**
     * Only an attachment already in the list can be inserted; its URL is put into the text again
     * through the normal edit path.
     */
    fun insertAttachment(attachment: ComposerAttachment) {
        if (!mutableState.value.canSnapshotEditableDraft()) return
        if (sendJob?.isActive == true) return
        if (attachment in mutableAttachments.value) {
            onTextChange(insertAttachmentUrl(editableText(), attachment.url))
        }
    }

    /**
     * Turns a share intent into text for the active account. Shares that do not parse, arrive
     * without an active account, or were already handled for this account within 30 days are
     * ignored.
     */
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
        // The pruned list is written back only when pruning actually removed entries.
        if (retained.size != seenIncoming.size) {
            seenIncoming = retained
            viewModelScope.launch {
                dataStore.edit { preferences -> ReceiveIncomingWriter(this@PostrViewModel).write(preferences) }
            }
        }
        val fingerprint = incomingDraftFingerprint(activePubkey, draft.normalizedText)
        if (seenIncoming.any { it.accountPubkey == activePubkey && it.fingerprint == fingerprint }) return
        // An empty editable composer takes the share directly; in every other case it is offered
        // as a conflict for resolveIncoming to settle.
        if (
            mutableState.value.canSnapshotEditableDraft() &&
                sendJob?.isActive != true &&
                editableText().isBlank() &&
                mutableAttachments.value.isEmpty()
        ) {
            markIncomingHandled(activePubkey, fingerprint)
            // The same share may already be waiting as a conflict; it is dismissed here because
            // its text is now being applied.
            if (pendingIncomingAccount == activePubkey && pendingIncomingFingerprint == fingerprint) {
                dismissIncoming()
            }
            onTextChange(draft.normalizedText)
            return
        }
        pendingIncomingFingerprint = fingerprint
        pendingIncomingAccount = activePubkey
        mutableIncomingConflict.value = draft
    }

    fun onTextChange(text: String) {
        onTextChange(text, TextRange(text.length))
    }

    /**
     * normalizeMentionEdit compares the previous text with the new one and shifts or drops
     * selected mentions whose ranges the edit changed.
     */
    fun onTextChange(text: String, selection: TextRange) {
        if (!mutableState.value.canSnapshotEditableDraft()) return
        if (sendJob?.isActive == true) return
        applyTextEdit(normalizeMentionEdit(editableText(), text, selectedMentions), selection)
    }

    /**
     * A caret move alone can open or close a mention search without changing the text.
     */
    fun onComposerSelectionChange(selection: TextRange) {
        if (!mutableState.value.canSnapshotEditableDraft()) return
        if (sendJob?.isActive == true) return
        val text = editableText()
        updateMentionSearch(
            text,
            TextRange(start = selection.start.coerceIn(0, text.length), end = selection.end.coerceIn(0, text.length)),
        )
    }

    /**
     * Only a URL present in the current text is loaded; the fetched preview, or a fallback when
     * the fetch returns null, replaces the entry with the same URL.
     */
    fun loadPreview(url: String) {
        val urls = allWebUrls(editableText())
        if (urls.isEmpty()) return
        if (url in urls) {
            previewJob =
                viewModelScope.launch {
                    val preview = previewFetcher.fetch(url) ?: fallbackLinkPreview(url)
                    mutablePreviews.value = mutablePreviews.value.map { if (it.url == url) preview else it }
                }
        }
    }

    /**
     * The fetchers and uploader are closed before the base class finishes clearing.
     */
    override fun onCleared() {
        previewFetcher.close()
        mentionFetcher.close()
        metadataFetcher.close()
        blossomUploader.close()
        super.onCleared()
    }

    fun removeActiveAccount() {
        if (loginChangeLocked()) return
        val active = mutableAccounts.value.active ?: return
        viewModelScope.launch {
            runRemoveActiveAccount(active)
        }
    }

    /**
     * The attachment is removed from the list before its link is taken out of the text, so the
     * edit path does not keep it; the upload status is reset when it named this attachment.
     */
    fun removeAttachment(attachment: ComposerAttachment) {
        if (!mutableState.value.canSnapshotEditableDraft() || sendJob?.isActive == true || attachment !in mutableAttachments.value) return
        mutableAttachments.value = mutableAttachments.value.filterNot { it.url == attachment.url }
        onTextChange(removeAttachmentUrl(editableText(), attachment))
        if ((mutableAttachmentState.value as? AttachmentUploadState.Uploaded)?.url == attachment.url) {
            mutableAttachmentState.value = AttachmentUploadState.Idle
        }
    }

    fun removePublishRelay(value: String) {
        val active = mutableAccounts.value.activePubkey ?: return
        val relay = normalizePublishRelay(value) ?: return
        val remaining = publishRelaySettings[active]?.relays.orEmpty().filter { it != relay }
        // An account without any publish relay left loses its entry entirely.
        publishRelaySettings = if (remaining.isEmpty()) {
            publishRelaySettings - active
        } else {
            publishRelaySettings + (active to AccountPublishRelaySettings(active, remaining))
        }
        refreshRelaySettingsView()
        viewModelScope.launch {
            dataStore.edit { RemovePublishRelaySettingsEdit(this@PostrViewModel)(it) }
        }
    }

    /**
     * Only the account that posted, and only a state shouldResetPosted accepts for this event,
     * returns to an empty composer.
     */
    fun resetAfterPosted(eventId: String, accountPubkey: String) {
        if (mutableAccounts.value.activePubkey != accountPubkey) return
        val value = mutableState.value
        if (!shouldResetPosted(value, eventId, accountPubkey)) return
        if (foregroundPublishEventId == eventId) foregroundPublishEventId = null
        mutableState.value = UiState.Ready()
    }

    /**
     * Settles a waiting share. The conflict is cleared first; if the share was for an account that
     * is no longer active it is dismissed, which still marks it handled for that account.
     */
    internal fun resolveIncoming(choice: DraftConflictChoice) {
        if (!mutableState.value.canSnapshotEditableDraft() || sendJob?.isActive == true) return
        val incoming = mutableIncomingConflict.value ?: return
        mutableIncomingConflict.value = null
        val pendingAccount = pendingIncomingAccount
        if (pendingAccount == null || mutableAccounts.value.activePubkey != pendingAccount) {
            dismissIncoming()
            return
        }
        val fingerprint = pendingIncomingFingerprint
        if (fingerprint != null) markIncomingHandled(pendingAccount, fingerprint)
        pendingIncomingFingerprint = null
        pendingIncomingAccount = null
        when (choice) {
            DraftConflictChoice.REPLACE -> {
                clearComposerState()
                onTextChange(incoming.normalizedText)
            }
            DraftConflictChoice.APPEND -> {
                // Blank parts are left out before joining: "a" and "b" become "a\n\nb", while a
                // blank composer just takes "b".
                onTextChange(listOf(editableText(), incoming.normalizedText).filter { it.isNotBlank() }.joinToString("\n\n"))
            }
            DraftConflictChoice.SNAPSHOT -> {
                val accountPubkey = mutableAccounts.value.activePubkey ?: return
                // The current composer is captured before clearComposerState empties it, then
                // saved as a conflict snapshot in the background.
                val local = LocalDraft(accountPubkey, editableText(), mutableAttachments.value, System.currentTimeMillis(), selectedMentions = selectedMentions)
                viewModelScope.launch { ResolveIncomingAddConflict(this@PostrViewModel, local)() }
                clearComposerState()
                onTextChange(incoming.normalizedText)
            }
        }
    }

    /**
     * Swaps a saved snapshot into the composer. The state shows Loading while the swap runs under
     * draftMutex; the current composer becomes a new snapshot unless it is blank and without
     * attachments.
     */
    fun restoreSavedDraft(capturedAt: Long) {
        if (!mutableState.value.canSnapshotEditableDraft() || sendJob?.isActive == true || uploadJob?.isActive == true) return
        val active = mutableAccounts.value.activePubkey ?: return
        draftState.conflicts.find { it.capturedAt == capturedAt && it.draft.accountPubkey == active } ?: return
        val current = mutableState.value
        val local = currentComposerDraft(active)
        mutableState.value = UiState.Loading
        viewModelScope.launch {
            draftWriteJob?.cancelAndJoin()
            val now = System.currentTimeMillis()
            var restored = false
            mutateDraftState { latest ->
                val snapshot = latest.conflicts.find { it.capturedAt == capturedAt && it.draft.accountPubkey == active } ?: return@mutateDraftState latest
                val withoutRestored = latest.copy(conflicts = latest.conflicts.filterNot { it.capturedAt == capturedAt && it.draft.accountPubkey == active })
                val promoted = local.copy(updatedAt = now)
                // The current composer draft is kept as a conflict only when it holds text or attachments.
                val withCurrent = if (promoted.text.isBlank() && promoted.attachments.isEmpty()) withoutRestored else addConflict(withoutRestored, promoted, now = now)
                restored = true
                put(withCurrent, snapshot.draft.copy(updatedAt = now))
            }
            // When nothing was restored, the state from before Loading is put back.
            mutableState.value = if (restored) restoredDraftState(active) else current
        }
    }

    fun retryFileUpload() {
        if (!mutableState.value.canSnapshotEditableDraft() || uploadJob?.isActive == true || sendJob?.isActive == true) return
        pendingUploadUri?.let(::startUpload)
    }

    internal fun saveDictationConflict(draft: LocalDraft) {
        viewModelScope.launch { SaveDictationConflictAddConflict(this@PostrViewModel, draft)() }
    }

    fun selectMention(profile: ProfileMetadata) {
        if (!mutableState.value.canSnapshotEditableDraft() || sendJob?.isActive == true) return
        val text = editableText()
        // When no search is active, a trailing @-query at the end of the text is used instead.
        val query = activeMentionQuery ?: trailingMentionQuery(text) ?: return
        val replacement = replaceMention(text, query, profile)
        val normalized = normalizeMentionEdit(text, replacement.text, selectedMentions)
        val mention = replacement.mention
        // The caret is placed one past the mention's end, capped at the text length: a mention
        // ending at 5 in a text of length 5 puts the caret at 5.
        applyTextEdit(
            normalized.copy(mentions = normalized.mentions + mention),
            TextRange((mention.end + 1).coerceAtMost(normalized.text.length)),
        )
    }

    /**
     * Each change cancels the previous theme write, so only the latest setting's write is left
     * pending.
     */
    internal fun setTheme(value: ThemeSettings) {
        mutableTheme.value = value
        themeWriteJob?.cancel()
        themeWriteJob = viewModelScope.launch { dataStore.edit { SetThemeSettingsEdit(this@PostrViewModel)(it) } }
    }


    /**
     * A waiting share is dismissed first because it was offered for the account being left.
     * Switching to the already active account changes nothing; otherwise the new account's draft
     * is restored and its matching publish resumed.
     */
    fun switchAccount(pubkey: String) {
        if (loginChangeLocked()) return
        dismissIncoming()
        viewModelScope.launch {
            if (!flushDraftAwait()) return@launch
            if (loginChangeLocked()) return@launch
            val next = mutableAccounts.value.activate(pubkey)
            if (next == mutableAccounts.value) return@launch
            mutableState.value = UiState.Loading
            persistAccounts(next)
            applyActive(next, restoredDraftState(next.activePubkey))
            resumeActiveAccountPublish(next.activePubkey)
        }
    }

    fun uploadFile(uri: Uri) {
        if (!mutableState.value.canSnapshotEditableDraft() || mutableUploading.value) return
        if (sendJob?.isActive == true) return
        // At most MaxAttachments files are allowed; going over shows a failure without starting an
        // upload.
        if (mutableAttachments.value.size >= MaxAttachments) {
            mutableAttachmentState.value = AttachmentUploadState.Failed("A post can include up to $MaxAttachments attachments.", false)
            return
        }
        pendingUploadUri = uri
        startUpload(uri)
    }

    /**
     * Removing the account's entry makes effectiveKind1PublishRelays fall back to the automatic
     * relays.
     */
    fun useAutomaticPublishRelays() {
        val pubkey = mutableAccounts.value.activePubkey ?: return
        publishRelaySettings = publishRelaySettings - pubkey
        refreshRelaySettingsView()
        viewModelScope.launch {
            dataStore.edit { preferences -> saveAutomaticPublishRelaySettings(preferences) }
        }
    }

    /**
     * Custom relays start as a copy of the relays currently in use; nothing changes when the
     * account already has custom relays or the effective list is empty.
     */
    fun useCustomPublishRelays() {
        val pubkey = mutableAccounts.value.activePubkey ?: return
        if (pubkey in publishRelaySettings) return
        val relays = normalizePublishRelays(
            effectiveKind1PublishRelays(pubkey, publishRelaySettings, relayLists, System.currentTimeMillis()),
        )
        if (relays.isEmpty()) return
        publishRelaySettings = publishRelaySettings + (pubkey to AccountPublishRelaySettings(pubkey, relays))
        refreshRelaySettingsView()
        viewModelScope.launch {
            dataStore.edit { preferences -> saveCustomPublishRelaySettings(preferences) }
        }
    }

    private companion object {
        private const val MaxPublishMediaBytes = 128L * 1024L * 1024L
        private const val DraftWriteDebounceMillis = 1_000L
        private val MinimumPasteDurationMillis = 750.milliseconds
        private val PasteStateTimeout = 1.seconds
        private val PasteSafetyClearDelay = 10.seconds
        private val loginAttemptLock = Any()
        const val MaxAttachments = 10
    }
}
