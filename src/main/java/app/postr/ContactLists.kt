/*
 * Parses relay EVENT messages that carry kind 3 contact lists into CachedContactList values, after
 * checking field formats and the signature. It then reconciles copies of these lists.
 * selectNewestContactLists keeps one list per author, and mergeContactListCache folds a new
 * arrival into the cached list, both ranked by contactListOrder. The active account's follow set
 * flags mention candidates, and isFresh ages cached lists out.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

internal fun parseContactListEvent(
    message: String,
    cachedAt: Long = System.currentTimeMillis(),
    verifyEvent: (String) -> Boolean = { eventJson -> runCatching { Event.fromJson(eventJson).verify() }.getOrDefault(false) },
): CachedContactList? {
    return try {
        // Length is checked before parsing, so oversized messages are never parsed.
        if (message.length > MAX_EVENT_JSON_CHARS) return null

        val array = Json.parseToJsonElement(message).jsonArray
        // Index 0 must be the "EVENT" label and index 2 the event object; index 1 is never read.
        if (array.getOrNull(0)?.jsonPrimitive?.content != "EVENT") return null

        val event =
            array
                .getOrNull(2)
                ?.jsonObject
                ?: return null

        // Only kind 3 (contact list) events are accepted.
        if (event["kind"]?.jsonPrimitive?.longOrNull != 3L) return null

        val eventId = event["id"]?.jsonPrimitive?.contentOrNull ?: return null
        val pubkey = event["pubkey"]?.jsonPrimitive?.contentOrNull ?: return null
        val signature = event["sig"]?.jsonPrimitive?.contentOrNull ?: return null
        val createdAt = event["created_at"]?.jsonPrimitive?.longOrNull ?: return null
        // Uppercase hex fails these checks, as does any wrong length.
        if (!eventId.isContactHex(64)) return null
        if (!pubkey.isContactHex(64)) return null
        if (!signature.isContactHex(128)) return null
        if (createdAt < 0L) return null

        // The signature check runs only after the cheap format checks pass; the default verifier
        // turns any thrown error into false.
        if (!verifyEvent(event.toString())) return null

        // A missing tags field gives an empty follow set, not a rejection. Duplicate p tags count
        // toward the limit before toSet, so the set can end smaller than the limit.
        val tags = event["tags"]?.jsonArray.orEmpty()
        // Collect the pubkeys of well-formed "p" tags.
        val follows =
            tags
                .asSequence()
                .mapNotNull { tag -> runCatching { tag.jsonArray }.getOrNull() }
                .filter { tag -> tag.getOrNull(0)?.jsonPrimitive?.contentOrNull == "p" }
                .mapNotNull { tag -> tag.getOrNull(1)?.jsonPrimitive?.contentOrNull }
                .filter { value -> value.isContactHex(64) }
                .take(MAX_FOLLOWED_PUBKEYS)
                .toSet()

        CachedContactList(
            pubkey = pubkey,
            createdAt = createdAt,
            followedPubkeys = follows,
            cachedAt = cachedAt,
            eventId = eventId,
        )
    } catch (_: Exception) {
        // Any JSON shape error, such as a non-array message, ends here as null instead of
        // propagating.
        null
    }
}

/**
 * Groups from groupBy are never empty, so maxWith cannot throw here.
 */
internal fun selectNewestContactLists(events: List<CachedContactList>): Map<String, CachedContactList> =
    events
        .groupBy(CachedContactList::pubkey)
        .mapValues { (_, values) ->
            values.maxWith(::contactListOrder)
        }

internal fun contactListOrder(
    left: CachedContactList,
    right: CachedContactList,
): Int = compareReplaceable(left.createdAt, left.eventId, right.createdAt, right.eventId)

internal fun mergeContactListCache(
    current: CachedContactList?,
    candidate: CachedContactList,
): CachedContactList =
    when {
        current == null -> candidate
        // A higher-ranked candidate replaces the current list, including its cachedAt.
        contactListOrder(candidate, current) > 0 -> candidate
        // An equal rank with identical follows counts as a re-fetch: only the later cachedAt is
        // kept, which extends freshness.
        contactListOrder(candidate, current) == 0 &&
            candidate.followedPubkeys == current.followedPubkeys -> {
            current.copy(cachedAt = maxOf(current.cachedAt, candidate.cachedAt))
        }

        else -> current
    }

/**
 * A null active pubkey, or one with no cached list, yields an empty set.
 */
internal fun activeFollowedPubkeys(
    activePubkey: String?,
    contactLists: Map<String, CachedContactList>,
): Set<String> = activePubkey?.let { contactLists[it]?.followedPubkeys }.orEmpty()

internal fun mentionCandidates(
    results: List<ProfileMetadata>,
    followedPubkeys: Set<String>,
): List<MentionCandidate> =
    results.map { profile -> MentionCandidate(profile, profile.pubkey in followedPubkeys) }

/**
 * With the one-hour TTL (3,600,000 ms) and now = 5,000,000, a list cached at 1,400,000 or later is
 * fresh.
 */
internal fun CachedContactList.isFresh(now: Long): Boolean =
    cachedAt >= now - ContactListCacheTtlMs

// True when the string has exactly the given length and only lowercase hex digits.
internal fun String.isContactHex(length: Int): Boolean =
    this.length == length && all { character ->
        character in '0'..'9' || character in 'a'..'f'
    }

private const val MAX_EVENT_JSON_CHARS = 512_000
private const val MAX_FOLLOWED_PUBKEYS = 10_000
private const val ContactListCacheTtlMs = 60L * 60L * 1_000L
