/*
 * Keeps attachment urls in composer text in step with the attachment list. Urls are appended as
 * their own line ending in a space. An owned link records the character range that append added,
 * so the url can later be cut out exactly. Text edits shift or drop those ranges, and removal
 * falls back to deleting a single matching line. Helpers also cap the list, find referenced
 * attachments, extract a hash from a url and wrap an upload as a result.
 */
package app.postr

import kotlin.coroutines.cancellation.CancellationException

/**
 * Returns the text unchanged when any trimmed line already equals the url; otherwise appending url
 * u to text hi gives hi, a newline, then u and a space.
 */
fun appendUploadedUrl(text: String, url: String): String {
    if (text.lineSequence().any { it.trim() == url }) return text
    return if (text.isBlank()) "$url " else "$text\n$url "
}

fun insertAttachmentUrl(text: String, url: String): String = appendUploadedUrl(text, url)

/**
 * The range starts at the old text length and covers the block the append adds; for text ab and an
 * 8-character url it is 2 to 12 (newline, url, space).
 */
fun ownedAttachmentLinkAfterAppend(text: String, url: String): OwnedAttachmentLink {
    val block = if (text.isBlank()) "$url " else "\n$url "
    val start = text.length
    return OwnedAttachmentLink(start, start + block.length)
}

internal fun updateAttachmentLinkOwnership(
    oldText: String,
    newText: String,
    attachments: List<ComposerAttachment>,
): List<ComposerAttachment> {
    if (oldText == newText) return attachments
    // The common prefix is found first, then the common suffix, limited so the two never overlap;
    // the changed span of the old text runs from prefix to oldChangedEnd.
    val prefixLimit = minOf(oldText.length, newText.length)
    var prefix = 0
    while (prefix < prefixLimit && oldText[prefix] == newText[prefix]) prefix++
    var suffix = 0
    while (suffix < prefixLimit - prefix &&
        oldText[oldText.length - 1 - suffix] == newText[newText.length - 1 - suffix]
    ) {
        suffix++
    }
    // Example: old abXcd and new abYYcd give prefix 2, suffix 2, oldChangedEnd 3 and delta 1, so a
    // link at 3 to 5 moves to 4 to 6.
    val oldChangedEnd = oldText.length - suffix
    val delta = newText.length - oldText.length
    // Links before the edit stay, links after it shift, links overlapping it are dropped.
    return attachments.map { attachment ->
        val owned = attachment.ownedLink
        if (owned == null) return@map attachment
        val updated = when {
            owned.end <= prefix -> owned
            owned.start >= oldChangedEnd -> OwnedAttachmentLink(owned.start + delta, owned.end + delta)
            else -> null
        }?.takeIf { validOwnedAttachmentLink(newText, attachment, it) }
        attachment.copy(ownedLink = updated)
    }
}

fun removeAttachmentUrl(text: String, attachment: ComposerAttachment): String {
    attachment.ownedLink?.let { owned ->
        if (validOwnedAttachmentLink(text, attachment, owned)) {
            return text.removeRange(owned.start, owned.end)
        }
    }
    // Without a valid owned range, only the one line whose trimmed text equals the url is deleted;
    // zero or several such lines leave the text unchanged because the target is ambiguous.
    val lines = text.split('\n')
    val matches = lines.withIndex().filter { it.value.trim() == attachment.url }
    if (matches.size != 1) return text
    return lines.filterIndexed { index, _ -> index != matches.single().index }.joinToString("\n")
}

// A link is valid when it spans a whole line holding the attachment url, optionally followed by a space.
private fun validOwnedAttachmentLink(
    text: String,
    attachment: ComposerAttachment,
    owned: OwnedAttachmentLink,
): Boolean {
    // Empty, reversed or out-of-bounds ranges are rejected before any indexing.
    if (owned.start < 0 || owned.end <= owned.start || owned.end > text.length) return false
    val substring = text.substring(owned.start, owned.end)
    val normalized = substring.removePrefix("\n")
    // The range may begin with its own newline separator, or it may start at the beginning of the
    // text or right after a newline.
    val startsAtBoundary = substring.startsWith("\n") || owned.start == 0 || text[owned.start - 1] == '\n'
    if (!startsAtBoundary) return false
    // With or without the trailing space, the url must end the text or be followed by a newline.
    val endsAtBoundary = owned.end == text.length || text[owned.end] == '\n'
    return endsAtBoundary && (normalized == attachment.url || normalized == attachment.url + " ")
}

/**
 * Matching is by substring, so a url found inside a longer url also counts as referenced.
 */
fun attachmentsReferencedBy(text: String, attachments: List<ComposerAttachment>): List<ComposerAttachment> =
    attachments.filter { text.contains(it.url) }

/**
 * Duplicate urls and additions beyond ten attachments are ignored, and the original list is
 * returned.
 */
fun addComposerAttachment(existing: List<ComposerAttachment>, attachment: ComposerAttachment): List<ComposerAttachment> {
    if (existing.any { it.url == attachment.url }) return existing
    if (existing.size >= 10) return existing
    return existing + attachment
}

/**
 * Takes the last run of 64 hex digits in the url, in any case, and lowercases it; returns null
 * when there is none.
 */
fun blossomHash(url: String): String? = Regex("(?i)([0-9a-f]{64})").findAll(url).lastOrNull()?.groupValues?.get(1)?.lowercase()

/**
 * Uploads the selected content and reports the url it got, or the message for the error that
 * stopped it. Cancellation is passed on, not reported.
 */
internal suspend fun deliverAttachment(
    selected: SelectedContent,
    upload: suspend (SelectedContent, (Int) -> Unit) -> String,
    progress: (Int) -> Unit,
    errorMessage: (Exception) -> String,
): AttachmentDeliveryResult =
    try {
        AttachmentDeliveryResult.Delivered(upload(selected, progress))
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        AttachmentDeliveryResult.Failed(errorMessage(error))
    }
