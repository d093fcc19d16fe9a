/*
 * Extension functions on PostrViewModel that start sending a draft. Each call first checks that
 * the account and signer captured when it began are still active, then validates any dictation
 * confirmation and looks for a persisted outbox job for the draft. A matching job is either marked
 * retryable and re-enqueued while its confirmation is observed, or resumed; otherwise a fresh send
 * runs. The pubkey and signer-identity check is repeated after each suspending step, so a call
 * started under one account stops instead of writing UI state after the account or signer changes.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import java.util.concurrent.CancellationException

internal fun PostrViewModel.isPublishForDraft(
    draft: LocalDraft,
    job: PublishJob,
): Boolean = publishMatchesDraft(job, draft)

/**
 * Passed to send as its callback; it switches the UI to Publishing only while the same pubkey and
 * the same signer instance (compared by reference) are still active.
 */
private fun PostrViewModel.publishingState(
    activePubkey: String,
    activeSigner: NostrSignerExternal,
    text: String,
) {
    if (mutableAccounts.value.activePubkey == activePubkey && mutableSigner.value === activeSigner) {
        mutableState.value = UiState.Publishing(text)
    }
}

/**
 * Sends the draft, or resumes/retries a persisted publish job that matches it.
 * Does nothing once the active account or signer has changed.
 */
internal suspend fun PostrViewModel.runStartSend(
    activePubkey: String,
    activeSigner: NostrSignerExternal,
    dictationRequest: DictationPostRequest?,
    draft: LocalDraft,
    text: String,
) {
    if (mutableAccounts.value.activePubkey != activePubkey || mutableSigner.value !== activeSigner) {
        return
    }
    // A dictation-originated send must pass a confirmation check against the current draft,
    // in-flight uploads and startup reconciliation; a rejection shows an expired-confirmation
    // error carrying the draft text instead of sending.
    if (dictationRequest != null) {
        val outcome =
            dictationPostConfirmationOutcome(
                request = dictationRequest,
                currentDraft = draft,
                activePubkey = mutableAccounts.value.activePubkey,
                attachmentCount = draft.attachments.size,
                uploading = mutableUploading.value || uploadJob?.isActive == true,
                startupReconciled = startupPublishReconciled,
            )
        if (outcome is DictationPostConfirmationOutcome.Rejected) {
            mutableState.value =
                UiState.Error(
                    text = draft.text,
                    reason = SendResult.DictationConfirmationExpired,
                )
            return
        }
    }
    // Look up a persisted publish job belonging to this draft.
    val persistedPublish =
        try {
            // Outbox errors are captured as a Result so they become a TransportFailed error below,
            // while CancellationException is rethrown so coroutine cancellation still propagates.
            Result.success(
                persistedPublishForDraft(
                    candidates = publishingOutbox.allForPubkey(activePubkey),
                    matchesDraft = { job -> isPublishForDraft(draft, job) },
                ),
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Result.failure(error)
        }
    // The outbox lookup may have suspended while the user switched account or signer, so the check
    // is repeated before touching state.
    if (mutableAccounts.value.activePubkey != activePubkey || mutableSigner.value !== activeSigner) {
        return
    }
    if (persistedPublish.isFailure) {
        mutableState.value = UiState.Error(text, SendResult.TransportFailed)
        return
    }
    val staleJob = persistedPublish.getOrNull()
    // If the stored event JSON fails to parse, staleEvent is null and the job counts as not
    // matching the draft.
    val staleEvent =
        staleJob?.let { runCatching { Event.fromJson(it.eventJson) }.getOrNull() }
    // The job matches only if its signed event's author is the active pubkey and it also matches
    // the draft.
    val staleMatchesActiveDraft =
        staleJob != null &&
            staleEvent?.pubKey == activePubkey &&
            isPublishForDraft(draft = draft, job = staleJob)

    if (staleJob != null &&
        shouldResumePersistedPublish(
            state = staleJob.state,
            matchesDraft = staleMatchesActiveDraft,
        )
    ) {
        mutableState.value = UiState.Publishing(text)
        // In the retry case the job is reset to Retryable, handed to background work, and observed
        // as the owner of the foreground attempt; otherwise the existing job is resumed as it
        // stands.
        if (
            shouldRetryPersistedPublish(
                state = staleJob.state,
                matchesDraft = staleMatchesActiveDraft,
            )
        ) {
            publishingOutbox.update(
                eventId = staleJob.eventId,
                state =
                    PublishJobState.Retryable(
                        reason = "Manual retry of persisted event",
                    ),
            )
            publishWorkEnqueuer.enqueue(staleJob.eventId)
            observePublishConfirmation(
                eventId = staleJob.eventId,
                text = text,
                ownsForegroundAttempt = true,
            )
        } else {
            resumePublishJob(publish = staleJob)
        }
        return
    }

    val result =
        send(draft, activeSigner) {
            publishingState(activePubkey, activeSigner, text)
        }
    // An Accepted result leaves state as the send set it; other results replace it only if the
    // account and signer are unchanged.
    if (result != SendResult.Accepted &&
        mutableAccounts.value.activePubkey == activePubkey &&
        mutableSigner.value === activeSigner
    ) {
        mutableState.value = stateAfterSend(text, result)
    }
}
