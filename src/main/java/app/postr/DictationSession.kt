/*
 * Records where a dictation transcript will land, then splices it into the draft that was captured
 * and reports a conflict if the live draft has moved on. A target stores the draft's account, id,
 * revision and fingerprint, plus the whole captured draft. A post request made by dictation stores
 * the same identity along with the exact text and attachment count. Confirmation accepts the post
 * only while every stored value still matches.
 */
package app.postr

import androidx.compose.ui.text.TextRange

internal fun captureDictationTarget(
    sessionToken: String,
    draft: LocalDraft,
    selection: TextRange,
): DictationTarget {
    // Both ends are clamped to the text, so selection (5,200) on a 10-character draft becomes
    // (5,10).
    var captured =
        TextRange(
            selection.start.coerceIn(0, draft.text.length),
            selection.end.coerceIn(0, draft.text.length),
        )
    if (captured.collapsed) {
        // A caret inside a mention moves to the nearer edge of that mention.
        val mention = draft.selectedMentions.firstOrNull { captured.start > it.start && captured.start < it.end }
        if (mention != null) {
            val beforeDistance = captured.start - mention.start
            val afterDistance = mention.end - captured.start
            // With a mention spanning 4..12 and the caret at 7, the distances are 3 and 5, so the
            // caret moves to 4. A tie also goes to the start edge.
            captured = TextRange(if (beforeDistance <= afterDistance) mention.start else mention.end)
        }
    } else {
        captured = snapMentionSelection(captured, captured, draft.selectedMentions)
    }
    return DictationTarget(
        sessionToken = sessionToken,
        accountPubkey = draft.accountPubkey,
        draftId = draft.draftId,
        revision = draft.revision,
        fingerprint = composerDraftFingerprint(draft),
        selection = captured,
        capturedDraft = draft,
    )
}

internal fun applyDictationTranscript(
    target: DictationTarget,
    currentDraft: LocalDraft,
    transcript: String,
): DictationApplyResult {
    if (transcript.isBlank()) return DictationApplyResult.Rejected(DictationRejectReason.Empty)
    if (transcript.length > 16384) return DictationApplyResult.Rejected(DictationRejectReason.TooLong)

    val capture = target.capturedDraft
    // Using min and max accepts a reversed selection: (8,3) gives start 3 and end 8. End is
    // clamped to be no less than start.
    val start = target.selection.min.coerceIn(0, capture.text.length)
    val end = target.selection.max.coerceIn(start, capture.text.length)
    // The text is built from the captured draft, not the current one, so a Conflict result still
    // carries what the insertion would have produced.
    val proposedText = capture.text.replaceRange(start, end, transcript).toString()
    // This limit applies to the whole text after replacement, separate from the 16384-character
    // cap on the transcript itself.
    if (proposedText.length > 65536) return DictationApplyResult.Rejected(DictationRejectReason.DraftTooLong)
    val proposedDraft =
        capture.copy(
            text = proposedText,
            selectedMentions = reconcileMentions(capture.text, proposedText, capture.selectedMentions),
            updatedAt = capture.updatedAt + 1,
            revision = capture.revision + 1,
        )
    // The account check comes first, so a changed account is reported even when the draft also
    // changed.
    val conflict =
        when {
            currentDraft.accountPubkey != target.accountPubkey -> DictationConflictReason.AccountChanged
            currentDraft.draftId != target.draftId ||
                currentDraft.revision != target.revision ||
                composerDraftFingerprint(currentDraft) != target.fingerprint -> DictationConflictReason.DraftChanged
            else -> null
        }
    return if (conflict == null) {
        // The caret lands right after the inserted text: start 3 plus a 5-character transcript
        // puts it at 8.
        DictationApplyResult.Inserted(
            draft = proposedDraft,
            selection = TextRange(start + transcript.length),
        )
    } else {
        DictationApplyResult.Conflict(currentDraft, proposedDraft, conflict)
    }
}

internal fun captureDictationPostRequest(
    draft: LocalDraft,
    attachmentCount: Int,
): DictationPostRequest =
    DictationPostRequest(
        accountPubkey = draft.accountPubkey,
        draftId = draft.draftId,
        revision = draft.revision,
        fingerprint = composerDraftFingerprint(draft),
        exactText = draft.text,
        attachmentCount = attachmentCount,
    )

/**
 * Every check must hold: startup reconciled, no upload in progress, same account on both the
 * session and the draft, same draft id, revision, exact text, fingerprint and attachment count.
 */
internal fun dictationPostStillValid(
    request: DictationPostRequest,
    currentDraft: LocalDraft,
    activePubkey: String?,
    attachmentCount: Int,
    uploading: Boolean,
    startupReconciled: Boolean,
): Boolean =
    startupReconciled &&
        !uploading &&
        activePubkey == request.accountPubkey &&
        currentDraft.accountPubkey == request.accountPubkey &&
        currentDraft.draftId == request.draftId &&
        currentDraft.revision == request.revision &&
        currentDraft.text == request.exactText &&
        composerDraftFingerprint(currentDraft) == request.fingerprint &&
        attachmentCount == request.attachmentCount

/**
 * A missing current draft is rejected the same way as a stale one, with a single message asking
 * the user to review and confirm again.
 */
internal fun dictationPostConfirmationOutcome(
    request: DictationPostRequest,
    currentDraft: LocalDraft?,
    activePubkey: String?,
    attachmentCount: Int,
    uploading: Boolean,
    startupReconciled: Boolean,
): DictationPostConfirmationOutcome =
    if (currentDraft != null &&
        dictationPostStillValid(request, currentDraft, activePubkey, attachmentCount, uploading, startupReconciled)
    ) {
        DictationPostConfirmationOutcome.Accepted
    } else {
        DictationPostConfirmationOutcome.Rejected(
            "Your draft, account, or attachments changed. Review the post and confirm again.",
        )
    }
