/*
 * Supports @-mentions in a post composer, from spotting a query at the caret to building the
 * published note. mentionQueryAtCaret and trailingMentionQuery find a query, rankMentionResults
 * orders matching profiles, and replaceMention inserts a display label and records it as a
 * SelectedMention. As the text changes, mentionFieldTransition, normalizeMentionEdit,
 * reconcileMentions and snapMentionSelection keep the mention list valid: each entry's start and
 * end offsets must still cover exactly its display text. At publish time, eventText swaps each
 * display label for a nostr:npub reference, and buildTextNote adds p tags and imeta tags.
 */
package app.postr

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip01Core.tags.people.pTag
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip92IMeta.IMetaTagBuilder
import com.vitorpamplona.quartz.nip92IMeta.imeta
import com.vitorpamplona.quartz.nip94FileMetadata.hash
import com.vitorpamplona.quartz.nip94FileMetadata.mimeType
import com.vitorpamplona.quartz.nip94FileMetadata.size
import kotlin.text.Regex

/**
 * A comma-separated system property replaces the default list, and the LinkedHashSet keeps the
 * given order while dropping repeats.
 */
internal val MENTION_SEARCH_RELAYS = System.getProperty("postr.mentionSearchRelays")?.split(',')?.toCollection(LinkedHashSet()) ?: linkedSetOf(
    "wss://relay.vertexlab.io",
    "wss://relay.ditto.pub",
    "wss://search.nos.today"
)

internal fun buildTextNote(
    text: String,
    mentionedPubkeys: Collection<String>,
    attachments: Collection<ComposerAttachment>,
    createdAt: Long
): EventTemplate<TextNoteEvent> =
    TextNoteEvent.build(text, createdAt) {
        // Each pubkey gets exactly one p tag, even when it is mentioned several times.
        mentionedPubkeys.distinct().forEach { pTag(it, null) }
        // Only attachments whose URL still appears in the text get an imeta tag.
        val urls = allWebUrls(text).toSet()
        attachments
            .filter { it.url in urls }
            .distinctBy { it.url }
            .forEach { attachment ->
                val meta = IMetaTagBuilder(attachment.url)
                    .mimeType(attachment.contentType.lowercase())
                attachment.sha256?.let(meta::hash)
                // The builder takes an Int, so a size that is negative or larger than
                // Int.MAX_VALUE is left out rather than cut down.
                attachment.size?.takeIf { it in 0..Int.MAX_VALUE }?.let { meta.size(it.toInt()) }
                imeta(meta.build())
            }
    }

/**
 * Mentions whose range no longer covers their display text are skipped. The rest are replaced
 * starting from the highest start, so the offsets of earlier mentions stay correct. Pubkeys come
 * back in text order, without repeats.
 */
internal fun eventText(displayText: String, mentions: List<SelectedMention>): Pair<String, List<String>> {
    var text = displayText
    val validMentions = mentions
        .filter { it.start >= 0 && it.end <= text.length && text.substring(it.start, it.end) == it.display }
        .sortedByDescending { it.start }
    validMentions.forEach { mention ->
        text = text.replaceRange(mention.start, mention.end, "nostr:${npub(mention.pubkey)}")
    }
    return text to validMentions.sortedBy { it.start }.map(SelectedMention::pubkey).distinct()
}

private fun Char.isMentionQueryCharacter(): Boolean =
    isLetterOrDigit() || this == '_' || this == '.' || this == '-'

internal fun mentionDisplay(profile: ProfileMetadata): String =
    "@${profile.name?.takeIf(String::isNotBlank) ?: profile.displayName?.takeIf(String::isNotBlank) ?: profile.nip05?.takeIf(String::isNotBlank)?.substringAfter('@') ?: shortenNpub(profile.pubkey)}"

internal fun mentionFieldTransition(current: TextFieldValue, proposed: TextFieldValue, mentions: List<SelectedMention>): MentionFieldState {
    val normalized = normalizeMentionEdit(current.text, proposed.text, mentions)
    // When normalization changed the text, the caret goes to the end of the common prefix of the
    // old and proposed text, limited to the new length.
    if (normalized.text != proposed.text) return MentionFieldState(TextFieldValue(normalized.text, TextRange(current.text.commonPrefixWith(proposed.text).length.coerceAtMost(normalized.text.length))), normalized.mentions)
    val clampedSelection = snapMentionSelection(proposed.selection, current.selection, normalized.mentions)
    return MentionFieldState(if (clampedSelection != proposed.selection) proposed.copy(selection = clampedSelection) else proposed, normalized.mentions)
}

internal fun mentionMatches(profile: ProfileMetadata, query: String): Boolean {
    val normalizedQuery = query.trim().lowercase()
    if (normalizedQuery.length < 2) return false
    return listOfNotNull(profile.name, profile.displayName, profile.nip05).any { it.lowercase().contains(normalizedQuery) }
}

internal fun mentionQueryAtCaret(text: String, selection: TextRange): MentionQuery? {
    if (!selection.collapsed || selection.start !in 0..text.length) return null
    var queryStart = selection.start
    while (queryStart > 0 && text[queryStart - 1].isMentionQueryCharacter()) queryStart--
    val marker = queryStart - 1
    if (marker < 0 || text[marker] != '@' || (marker > 0 && !text[marker - 1].isWhitespace())) return null
    var queryEnd = selection.start
    while (queryEnd < text.length && text[queryEnd].isMentionQueryCharacter()) queryEnd++
    val query = text.substring(queryStart, queryEnd)
    if (query.length < 2) return null
    return MentionQuery(query, marker, queryEnd)
}

/**
 * A request stays live while the text matches either its source or its expected text.
 */
internal fun mentionSelectionRequestExpired(text: String, request: MentionSelectionRequest): Boolean =
    text != request.sourceText && text != request.expectedText

internal fun normalizeMentionEdit(old: String, proposed: String, mentions: List<SelectedMention>): NormalizedMentionEdit {
    if (mentions.isEmpty() || old == proposed) return NormalizedMentionEdit(proposed, mentions)
    val prefix = old.commonPrefixWith(proposed).length
    val suffix = old.substring(prefix).commonSuffixWith(proposed.substring(prefix)).length
    val oldEnd = old.length - suffix
    val newEnd = proposed.length - suffix
    // A pure insertion touches a mention only when it lands strictly inside it, not at either
    // edge. Any other change touches a mention when the replaced range overlaps it.
    val touched = mentions.filter { mention ->
        if (prefix == oldEnd) prefix in (mention.start + 1) until mention.end else prefix < mention.end && oldEnd > mention.start
    }
    if (touched.isEmpty()) return NormalizedMentionEdit(proposed, reconcileMentions(old, proposed, mentions))
    // An edit touching a mention removes the whole mention.
    val normalized = old.substring(0, touched.minOf(SelectedMention::start).coerceAtMost(prefix)) + proposed.substring(prefix, newEnd) + old.substring(touched.maxOf(SelectedMention::end).coerceAtLeast(oldEnd))
    return NormalizedMentionEdit(normalized, reconcileMentions(old, normalized, mentions - touched.toSet()))
}

internal fun rankMentionResults(results: Collection<ProfileMetadata>, query: String): List<ProfileMetadata> {
    val lowercaseQuery = query.lowercase()
    fun rank(profile: ProfileMetadata): Int {
        val fields = listOfNotNull(profile.name, profile.displayName, profile.nip05).map(String::lowercase)
        return when {
            fields.any { it == lowercaseQuery } -> 0
            fields.any { it.startsWith(lowercaseQuery) } -> 1
            // Rank 2 covers a field whose text after its first '@' starts with the query.
            fields.any { it.substringAfter('@').startsWith(lowercaseQuery) } -> 2
            else -> 3
        }
    }
    // Ties in rank put the newer createdAt first, and at most 8 profiles are returned.
    return results
        .filter { mentionMatches(it, query) }
        .sortedWith(compareBy(::rank).thenByDescending(ProfileMetadata::createdAt))
        .take(8)
}

/**
 * Mentions that end before the changed region are kept as they are. Those starting after it shift
 * by the change in length, and overlapping ones are dropped. Survivors must still match their
 * display text.
 */
internal fun reconcileMentions(old: String, new: String, mentions: List<SelectedMention>): List<SelectedMention> {
    val prefix = old.commonPrefixWith(new).length
    val suffix = old.substring(prefix).commonSuffixWith(new.substring(prefix)).length
    val oldEnd = old.length - suffix
    val delta = new.length - old.length
    return mentions.mapNotNull { mention ->
        val adjusted = if (mention.end <= prefix) mention
        else if (mention.start >= oldEnd) mention.copy(start = mention.start + delta, end = mention.end + delta)
        else return@mapNotNull null
        adjusted.takeIf { it.start >= 0 && it.end <= new.length && new.substring(it.start, it.end) == it.display }
    }
}

internal fun replaceMention(text: String, query: MentionQuery, profile: ProfileMetadata): MentionSelection {
    val display = mentionDisplay(profile)
    // A space is added unless whitespace already follows. The recorded mention range runs from the
    // '@' to the end of the label and does not include that space.
    val suffix = if (text.getOrNull(query.end)?.isWhitespace() == true) "" else " "
    return MentionSelection(
        text.replaceRange(query.start, query.end, "$display$suffix"),
        SelectedMention(query.start, query.start + display.length, display, profile.pubkey)
    )
}

internal fun selectionForMentionRequest(
    text: String,
    mentions: List<SelectedMention>,
    request: MentionSelectionRequest?
): TextRange? {
    if (request == null) return null
    // The caret is placed one past the mention end, after the inserted space, only while the text
    // is exactly what the request expected and the mention is still tracked.
    if (text != request.expectedText || request.mention !in mentions) return null
    return TextRange(request.mention.end.plus(1).coerceAtMost(text.length))
}

// Moves selection edges that fall inside a mention to one of its bounds.
internal fun snapMentionSelection(proposed: TextRange, previous: TextRange, mentions: List<SelectedMention>): TextRange {
    fun bound(position: Int, previousPosition: Int, wasStart: Boolean): Int {
        // A collapsed caret moves in its direction of travel. A ranged selection grows outward to
        // the bounds of the mention.
        val mention = mentions.firstOrNull { position > it.start && position < it.end } ?: return position
        if (!proposed.collapsed) return if (wasStart) mention.start else mention.end
        return if (position >= previousPosition) mention.end else mention.start
    }
    return TextRange(bound(proposed.start, previous.start, true), bound(proposed.end, previous.end, false))
}

internal fun trailingMentionQuery(text: String): MentionQuery? {
    val match = Regex("(?:^|\\s)@([\\p{L}\\p{N}_.-]+)$").find(text) ?: return null
    val query = match.groupValues[1]
    // match.range.last is the last query character, so the start is the '@': "hi @al" gives start
    // 3 and end 6.
    return if (query.length < 2) null else MentionQuery(query, match.range.last - query.length, text.length)
}
