package app.postr

import android.app.Application
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PostrViewModel(private val application: Application) : AndroidViewModel(application) {
    internal var activeMentionQuery: MentionQuery? = null

    internal var draftWriteJob: Job? = null

    internal var foregroundPublishEventId: String? = null

    private var mentionJob: Job? = null

    private var pendingUploadUri: Uri? = null

    private var previewJob: Job? = null

    private var sendJob: Job? = null

    internal var uploadJob: Job? = null

    internal val dataStore: DataStore<Preferences>

    internal val publishingOutbox: PublishingOutbox

    internal val mutableState = MutableStateFlow<UiState>(UiState.Loading())

    private val state: StateFlow<UiState> = mutableState.asStateFlow()

    internal val mutableAccounts: MutableStateFlow<AccountState>

    private val mutablePreviews = MutableStateFlow<List<LinkPreview>>(emptyList())

    internal val mutableUploading = MutableStateFlow(false)

    internal val mutableAttachmentState = MutableStateFlow<AttachmentUploadState>(AttachmentUploadState.Idle)

    private val mutableAttachments = MutableStateFlow<List<ComposerAttachment>>(emptyList())

    internal var seenIncoming: List<SeenIncoming>

    internal val mutableMentionResults = MutableStateFlow<List<ProfileMetadata>>(emptyList())

    internal val mutableMentionSearching = MutableStateFlow(false)

    private var selectedMentions: List<SelectedMention> = emptyList()

    private val mutableSelectedMentions = MutableStateFlow<List<SelectedMention>>(emptyList())

    private var draftState: DraftState

    private val ephemeralDraftIds = mutableMapOf<String, String>()

    private val draftMutex = Mutex()

    internal val observedPublishJobs = mutableMapOf<String, Job>()

    internal val uploadAttempts: UploadAttemptGuard

    /**
     * Jobs are cancelled before their flows are reset to empty and idle.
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

    internal suspend fun clearSigningAttempt(pubkey: String) {
        mutateDraftState { state ->
            val draft = state.current[pubkey]
            // With no draft or no signing time, the state passes through unchanged.
            if (draft == null || draft.signingCreatedAt == null) {
                state
            } else {
                put(state, draft.copy(signingCreatedAt = null))
            }
        }
    }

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
        // Without a stored draft, getOrPut keeps one random publishRequestId per pubkey, so
        // repeated calls reuse the same id.
        val draft = draftState.current[pubkey]
            ?: LocalDraft(
                pubkey,
                fallbackText,
                updatedAt = 0L,
                publishRequestId = ephemeralDraftIds.getOrPut(pubkey) { UUID.randomUUID().toString() },
            )
        // The active account always takes the live composer text, attachments and mentions,
        // whatever fallbackText was passed.
        return if (mutableAccounts.value.activePubkey == pubkey) {
            activeComposerDraft(draft, pubkey, composerText(), mutableAttachments.value, selectedMentions)
        } else {
            draft
        }
    }

    /**
     * Unlike composerText, yields "" while signing or publishing.
     */
    private fun editableText(): String = when (val current = mutableState.value) {
        is UiState.Ready -> current.text
        is UiState.Error -> current.text
        else -> ""
    }

    // Cancels any pending draft write and persists the current draft; true if that succeeded.
    private suspend fun flushDraftAwait(): Boolean = runCatching {
        // Waits for the pending write to finish cancelling, so it cannot land after this newer
        // write.
        draftWriteJob?.cancelAndJoin()
        persistCurrentDraft()
    }.isSuccess

    private fun flushDraftNow() {
        // Fire-and-forget: whether the flush succeeded is ignored.
        viewModelScope.launch { flushDraftAwait() }
    }

    /** True while a send or upload is running or the composer is loading, signing, publishing or posted. */
    internal fun loginChangeLocked(): Boolean = sendJob?.isActive == true ||
        uploadJob?.isActive == true ||
        when (mutableState.value) {
            is UiState.Loading, is UiState.Signing, is UiState.Publishing, is UiState.Posted -> true
            else -> false
        }

    private fun markIncomingHandled(account: String, fingerprint: String) {
        // The in-memory list is updated first, so checks made before the write completes already
        // see this entry.
        seenIncoming = IncomingSeenCodec.add(
            seenIncoming,
            SeenIncoming(account, fingerprint, System.currentTimeMillis()),
            System.currentTimeMillis(),
        )
        viewModelScope.launch {
            // Rewrites the whole encoded list on each call.
            dataStore.edit { prefs ->
                prefs[DraftStore.SEEN_INCOMING_INTENTS] = IncomingSeenCodec.encode(seenIncoming)
            }
        }
    }

    // Applies the transform to the current draft state and persists the result under draftMutex.
    internal suspend fun mutateDraftState(transform: (DraftState) -> DraftState) {
        // The transform runs inside the lock, so it reads the latest draftState and concurrent
        // mutations apply one after another.
        draftMutex.withLock {
            persistDraftStateLocked(transform(draftState))
        }
    }

    internal fun observePublishConfirmation(eventId: String, text: String, ownsForegroundAttempt: Boolean) {
        // Only the foreground attempt may move the composer into Publishing or Posted.
        if (ownsForegroundAttempt) foregroundPublishEventId = eventId
        // Cancels any earlier observer of the same event so only one collector writes state for
        // it.
        observedPublishJobs.remove(eventId)?.cancel()
        observedPublishJobs[eventId] = viewModelScope.launch {
            publishingOutbox.observe(eventId).collect { update ->
                when (val current = mutableState.value) {
                    is UiState.Posted if current.eventId == eventId -> return@collect

                    is UiState.Publishing if current.eventId == eventId -> mutableState.value = current.copy(
                        total = update.total ?: update.deliveredCounts.size,
                        message = update.message,
                    )

                    else -> if (foregroundPublishEventId == eventId) mutableState.value = UiState.Publishing(
                        text,
                        update.total ?: update.deliveredCounts.size,
                        eventId,
                        update.message,
                    )
                }
                if (update.complete) {
                    // Non-null only when total is positive and the highest delivered count reaches
                    // it, e.g. total 3 with counts {a=3, b=1} gives 3, while total 3 with a max of
                    // 2 gives null.
                    val displayDeliveredTotal = update.total?.takeIf {
                        it > 0 && update.deliveredCounts.values.max() >= it
                    }

                    if (foregroundPublishEventId == eventId) {
                        // Prefers the fully delivered total, then the reported total, then the
                        // number of entries in deliveredCounts; the last flag records whether the
                        // first of these applied.
                        val displayTotal = displayDeliveredTotal
                            ?: update.total
                            ?: update.deliveredCounts.size
                        mutableState.value = UiState.Posted(
                            eventId,
                            displayTotal,
                            update.message,
                            displayDeliveredTotal != null,
                        )
                        // Once cleared, later updates for this event no longer rebuild a
                        // Publishing state.
                        foregroundPublishEventId = null
                    }
                }
            }
        }
    }
}
