/*
 * Builds composer drafts, fingerprints their content and keeps per-account draft state with a
 * short conflict list. activeComposerDraft keeps the previous draft id and raises the revision
 * only when the content fingerprint changes. preserveSigningAttempt keeps the earlier signing time
 * only for unchanged content. The fingerprint passes the draft through put, so the 65536-character
 * text cap applies before hashing. Conflict snapshots older than seven days are dropped, and at
 * most three are kept.
 */
package app.postr

import java.security.MessageDigest
import java.util.UUID

fun activeComposerDraft(
    previous: LocalDraft?,
    accountPubkey: String,
    liveText: String,
    attachments: List<ComposerAttachment>,
    selectedMentions: List<SelectedMention>,
): LocalDraft {
    val candidate = LocalDraft(
        accountPubkey = accountPubkey,
        text = liveText,
        attachments = attachments,
        updatedAt = 0L,
        selectedMentions = selectedMentions,
        draftId = previous?.draftId ?: UUID.randomUUID().toString(),
        revision = previous?.revision ?: 0L,
    )
    // Example: previous revision 4 with edited text gives revision 5, while unchanged content
    // stays at 4. With no previous draft, the id is a random UUID and the revision is 0.
    return preserveSigningAttempt(
        previous,
        candidate.copy(
            revision = if (
                previous == null ||
                composerDraftFingerprint(previous) == composerDraftFingerprint(candidate)
            ) {
                candidate.revision
            } else {
                previous.revision + 1
            },
        ),
    )
}

@OptIn(ExperimentalStdlibApi::class)
fun composerDraftFingerprint(draft: LocalDraft): String {
    // Id, revision, timestamp and signing time are set to constants, so drafts that differ only in
    // these hash the same. Texts that match in their first 65536 characters also match, because
    // put truncates them.
    val comparable = put(
        DraftState(),
        draft.copy(
            draftId = "fingerprint",
            revision = 0,
            updatedAt = 0,
            signingCreatedAt = null,
        ),
    )
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(DraftCodec.encode(comparable).encodeToByteArray())
    return digest.joinToString("") { it.toHexString() }
}

fun preserveSigningAttempt(previous: LocalDraft?, candidate: LocalDraft): LocalDraft {
    // If the content changed, or there was no previous draft, the signing time becomes null.
    val reusableSigningTime = previous?.takeIf {
        composerDraftFingerprint(it) == composerDraftFingerprint(candidate)
    }?.signingCreatedAt
    return candidate.copy(signingCreatedAt = reusableSigningTime)
}

fun put(state: DraftState, draft: LocalDraft): DraftState {
    val bounded = draft.copy(text = draft.text.take(65536))
    // Replaces any earlier draft for the same account.
    return state.copy(current = state.current + (draft.accountPubkey to bounded))
}

fun addConflict(state: DraftState, draft: LocalDraft, now: Long): DraftState {
    // The new snapshot goes first, so the newest are kept. The seven-day limit is 604,800,000 ms.
    // Example: with three live snapshots, adding one drops the oldest.
    val live = (listOf(DraftSnapshot(draft, now)) + state.conflicts)
        .filter { now - it.capturedAt <= 7L * 24L * 60L * 60L * 1_000L }
    return state.copy(conflicts = live.take(3))
}

fun pruneExpiredConflicts(state: DraftState, now: Long): DraftState {
    val live = state.conflicts.filter {
        // This also drops snapshots whose capture time lies after now.
        now - it.capturedAt <= 7L * 24L * 60L * 60L * 1_000L &&
            it.capturedAt <= now
    }
    return state.copy(conflicts = live.take(3))
}

/**
 * Removes the account's current draft and every conflict snapshot that belongs to it.
 */
fun discard(state: DraftState, accountPubkey: String): DraftState =
    state.copy(
        current = state.current - accountPubkey,
        conflicts = state.conflicts.filterNot { it.draft.accountPubkey == accountPubkey },
    )
