/*
 * Decision helpers for composing, signing and publishing a text note. They decide which UI states
 * allow editing, dictation or a new send, pick the signing timestamp, and judge whether a
 * persisted publish job belongs to the current draft. Ownership is settled first by composer
 * fingerprint. For version 1 fingerprints it falls back to rebuilding the note from the draft and
 * comparing it with the stored signed event. signVerifyAndPublish runs the send path in order:
 * size check, sign, template and signature match, onPublishing, then publish. stateAfterSend maps
 * the result back to UI state.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent

/**
 * Ready and Error are the states that carry draft text, and sendTextOrNull and withEditedText read
 * or replace it.
 */
internal fun UiState.canSnapshotEditableDraft(): Boolean =
    this is UiState.Ready || this is UiState.Error

/**
 * The mic is usable while the draft is editable, a speech route exists and no dictation runs.
 */
internal fun dictationControlEnabled(
    state: UiState,
    route: DictationRoute,
    dictationState: DictationState,
): Boolean =
    state.canSnapshotEditableDraft() &&
        route !is DictationRoute.Unavailable &&
        (dictationState is DictationState.Idle || dictationState is DictationState.Failed)

/**
 * A null foreground id never matches, because eventId is never null.
 */
internal fun isForegroundPublishEvent(eventId: String, foregroundPublishEventId: String?): Boolean =
    eventId == foregroundPublishEventId

/**
 * The Accepted check short-circuits, so payload comparison, which may parse and verify the event,
 * only runs for accepted jobs.
 */
internal fun durablyAcceptedPublishOwnsObservedDraft(
    job: PublishJob,
    draft: LocalDraft,
    verifyEvent: (TextNoteEvent) -> Boolean = { event ->
        event.verify()
    }
): Boolean {
    return job.state is PublishJobState.Accepted &&
        publishPayloadOwnsDraft(job, draft, verifyEvent)
}

/**
 * Every login failure maps to NeedsLogin carrying the issue.
 */
internal fun loginFailureState(issue: LoginIssue): UiState = UiState.NeedsLogin(issue)

internal fun loginPanelMode(issue: LoginIssue): LoginPanelMode =
    when (issue) {
        // NONE selects the opening mode; any recorded issue selects the retry mode.
        LoginIssue.NONE -> LoginPanelMode.OPENING_AMBER
        else -> LoginPanelMode.RETRY_AMBER
    }

/**
 * Keeps a preserved timestamp; otherwise picks a created_at strictly after the latest event
 * and never earlier than [now].
 */
internal fun nextSigningCreatedAt(
    preserved: Long?,
    latestEventCreatedAt: Long?,
    now: Long
): Long {
    // A preserved timestamp is returned as is, even if it is older than now or the latest event.
    preserved?.let { return it }
    // Moves past the latest event even if the clock lags: now=100 and latest=100 give 101. With no
    // latest event, -1 + 1 = 0, so now wins.
    return maxOf(now, (latestEventCreatedAt ?: -1L) + 1L)
}

/**
 * All three conditions must hold. Once the state has left Signing or Publishing, for example to
 * Posted or Error, the observer no longer owns the attempt.
 */
internal fun observerOwnsForegroundAttempt(
    state: UiState,
    eventId: String,
    foregroundPublishEventId: String?,
    ownsActiveDraft: Boolean
): Boolean =
    ownsActiveDraft &&
        isForegroundPublishEvent(eventId, foregroundPublishEventId) &&
        (state is UiState.Signing || state is UiState.Publishing)

/**
 * Returns the newest candidate that matches the draft and should be resumed.
 */
internal fun persistedPublishForDraft(
    candidates: List<PublishJob>,
    matchesDraft: (PublishJob) -> Boolean
): PublishJob? {
    // Candidates are expected oldest first; reversing makes the newest win. Rejected jobs are
    // skipped.
    return candidates
        .asReversed()
        .firstOrNull { candidate -> shouldResumePersistedPublish(candidate.state, matchesDraft(candidate)) }
}

/**
 * The job's payload must belong to the draft. An accepted job additionally requires the draft's
 * signing timestamp to equal the event's; other jobs only require it when the draft has one.
 */
internal fun persistedPublishOwnsDraft(
    job: PublishJob,
    draft: LocalDraft,
    eventCreatedAt: Long,
    verifyEvent: (TextNoteEvent) -> Boolean = { event ->
        event.verify()
    }
): Boolean {
    // Payload ownership is checked first, so a payload mismatch returns false whatever the job's
    // state.
    if (!publishPayloadOwnsDraft(job, draft, verifyEvent)) return false
    if (job.state is PublishJobState.Accepted) {
        // An accepted job needs a recorded signing timestamp, so a draft without one is never
        // claimed by it.
        return draft.signingCreatedAt != null && draft.signingCreatedAt == eventCreatedAt
    }
    // A draft with no signing timestamp matches any event. Example: draft null with event 500
    // gives true, while draft 400 with event 500 gives false.
    return draft.signingCreatedAt == null || draft.signingCreatedAt == eventCreatedAt
}

/**
 * Shared by durablyAcceptedPublishOwnsObservedDraft and persistedPublishOwnsDraft. verifyEvent is
 * called only on the version 1 fallback path.
 */
private fun publishPayloadOwnsDraft(
    job: PublishJob,
    draft: LocalDraft,
    verifyEvent: (TextNoteEvent) -> Boolean
): Boolean {
    // A job with no fingerprint can never own a draft.
    val expectedFingerprint = job.composerFingerprint ?: return false
    // A matching fingerprint is enough, so the event is not parsed or verified.
    if (expectedFingerprint == composerDraftFingerprint(draft)) return true
    // Only version 1 fingerprints fall back to rebuilding the note from the draft and comparing it
    // with the stored event.
    if (job.composerFingerprintVersion != 1) return false
    // Unparseable JSON, or an event that is not a text note, counts as not owned.
    val event = runCatching { Event.fromJson(job.eventJson) as? TextNoteEvent }.getOrNull()
        ?: return false
    // The event must carry the draft's signing timestamp and the job's id before the template is
    // rebuilt.
    if (draft.signingCreatedAt != event.createdAt || job.eventId != event.id) return false
    // eventText yields the note content and the mentioned pubkeys, which are passed on as
    // mentionedPubkeys.
    val (content, tags) = eventText(draft.text, draft.selectedMentions)
    // The template reuses the event's createdAt, already shown equal to the draft's, so a mismatch
    // can only come from text, mentions or attachments.
    val template = buildTextNote(
        text = content,
        mentionedPubkeys = tags,
        attachments = draft.attachments,
        createdAt = event.createdAt
    )
    // draft.accountPubkey is the expected author, so a note signed by another account does not own
    // this draft.
    return signedEventMatchesTemplate(event, template, draft.accountPubkey, verifyEvent)
}

/**
 * Returns the newest candidate that matches the draft.
 */
internal fun reconciliationPublishForDraft(
    candidates: List<PublishJob>,
    matchesDraft: (PublishJob) -> Boolean
): PublishJob? {
    // Unlike persistedPublishForDraft, rejected jobs are also returned here.
    return candidates.asReversed().firstOrNull(matchesDraft)
}

/**
 * A new attempt is only allowed after startup reconciliation and while no send or upload is active.
 */
internal fun sendTextForNewAttempt(
    state: UiState,
    startupReconciled: Boolean,
    sendActive: Boolean,
    uploadActive: Boolean
): String? {
    // Any unmet precondition blocks the send by returning null, even when the text itself is
    // valid.
    if (!startupReconciled || sendActive || uploadActive) return null
    return state.sendTextOrNull()
}

/**
 * Text that is blank or over 65,536 UTF-8 bytes gives null, as does any state other than Ready or
 * Error.
 */
internal fun UiState.sendTextOrNull(): String? =
    when (this) {
        is UiState.Ready -> text.takeIf { validNoteText(it) }
        is UiState.Error -> text.takeIf { validNoteText(it) }
        else -> null
    }

/**
 * Membership in reconciledEventIds makes this true once per event id; a repeat observation of a
 * reconciled id returns false.
 */
internal fun shouldReconcileObservedAccepted(
    state: UiState,
    eventId: String,
    foregroundPublishEventId: String?,
    reconciledEventIds: Set<String>
): Boolean =
    isForegroundPublishEvent(eventId, foregroundPublishEventId) &&
        !reconciledEventIds.contains(eventId) &&
        (state is UiState.Signing || state is UiState.Publishing)

/**
 * Both the event identity and the account must match the posted state.
 */
internal fun shouldResetPosted(
    state: UiState,
    eventId: String,
    accountPubkey: String
): Boolean =
    state is UiState.Posted &&
        state.eventId == eventId &&
        state.author == accountPubkey

/**
 * Every state except Rejected resumes, including Accepted and TransportFailed.
 */
internal fun shouldResumePersistedPublish(
    state: PublishJobState,
    matchesDraft: Boolean
): Boolean =
    matchesDraft && state !is PublishJobState.Rejected

/**
 * Only TransportFailed qualifies for a retry; Retryable and all other states return false.
 */
internal fun shouldRetryPersistedPublish(
    state: PublishJobState,
    matchesDraft: Boolean
): Boolean =
    matchesDraft && state is PublishJobState.TransportFailed

// ─────────────────────────────────────────────────────────────────────────────
// Send validation / state
// ─────────────────────────────────────────────────────────────────────────────

internal fun validNoteText(text: String): Boolean =
    text.isNotBlank() && text.encodeToByteArray().size <= 65536

/**
 * The cheap field comparisons run before verifyEvent, and contentDeepEquals compares the nested
 * tag arrays by value. A verifier that throws counts as a mismatch.
 */
internal fun signedEventMatchesTemplate(
    event: TextNoteEvent,
    template: EventTemplate<TextNoteEvent>,
    expectedPubkey: String,
    verifyEvent: (TextNoteEvent) -> Boolean
): Boolean {
    // Rejects a validly signed event from a different key than the account that asked.
    return event.pubKey == expectedPubkey &&
        event.createdAt == template.createdAt &&
        event.kind == template.kind &&
        event.content == template.content &&
        event.tags.contentDeepEquals(template.tags) &&
        runCatching { verifyEvent(event) }.getOrDefault(false)
}

/**
 * Rejects oversized content before signing, checks the signed event against the template,
 * then notifies the caller and publishes.
 */
internal suspend fun signVerifyAndPublish(
    template: EventTemplate<TextNoteEvent>,
    expectedPubkey: String,
    sign: suspend (EventTemplate<TextNoteEvent>) -> TextNoteEvent,
    verifyEvent: (TextNoteEvent) -> Boolean = { event ->
        event.verify()
    },
    onPublishing: () -> Unit = {},
    publish: suspend (TextNoteEvent) -> SendResult
): SendResult {
    // Same UTF-8 byte limit as validNoteText, checked again so sign is never called for oversized
    // content.
    if (template.content.encodeToByteArray().size > 65536) {
        // Example: 20,000 four-byte emoji are 40,000 chars but 80,000 bytes, so they end here.
        return SendResult.NoteTooLarge
    }

    // An exception thrown by sign is not caught here and reaches the caller.
    val event = sign(template)
    if (!signedEventMatchesTemplate(event, template, expectedPubkey, verifyEvent)) {
        // publish is never called for a mismatched or unverifiable event.
        return SendResult.MalformedSignerResponse
    }
    // State is advanced before publishing begins.
    onPublishing()
    // publish's result is returned unchanged, so the caller's SendResult comes straight from it.
    return publish(event)
}

/**
 * Editing an Error state returns it to Ready with the new text and drops the error result.
 * Non-editable states ignore edits.
 */
internal fun UiState.withEditedText(text: String): UiState = when (this) {
    is UiState.Ready -> copy(text = text)
    is UiState.Error -> UiState.Ready(text)
    else -> this
}

/**
 * Every result other than Accepted, including NoteTooLarge and MalformedSignerResponse, becomes
 * Error, which keeps the text so it can be edited and sent again.
 */
internal fun stateAfterSend(text: String, result: SendResult): UiState =
    if (result == SendResult.Accepted) UiState.Posted()
    else UiState.Error(text, result)

/**
 * Only an editable state of the same account switches to Publishing; any other state is kept.
 */
internal fun stateForResumedPublish(state: UiState, sameAccount: Boolean, text: String): UiState =
    if (sameAccount && (state is UiState.Ready || state is UiState.Error)) UiState.Publishing(text)
    else state
