/*
 * Turns relay-list EVENT frames into CachedRelayList values, keeps one list per author, and
 * chooses the relays to publish to. parseRelayListEvent checks and verifies a frame and keeps its
 * deduplicated write relays. mergeRelayListCache and selectNewestRelayLists rank lists with
 * relayListOrder. selectPublishRelayUrls uses the author's cached list only while it is fresh and
 * non-empty.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nip65RelayList.AdvertisedRelayListEvent
import com.vitorpamplona.quartz.nip65RelayList.tags.AdvertisedRelayInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Keeps whichever list relayListOrder ranks later. On a tie with identical write relays, the
 * current entry takes the later cachedAt, so receiving the same list again keeps it fresh. On a
 * tie with different relays, current is kept unchanged.
 */
internal fun mergeRelayListCache(current: CachedRelayList?, candidate: CachedRelayList): CachedRelayList =
    when {
        current == null || relayListOrder(candidate, current) > 0 -> candidate
        relayListOrder(candidate, current) == 0 && candidate.writeRelays == current.writeRelays ->
            current.copy(cachedAt = maxOf(current.cachedAt, candidate.cachedAt))
        else -> current
    }

internal fun parseRelayListEvent(
    message: String,
    cachedAt: Long = System.currentTimeMillis(),
    verifyEvent: (String) -> Boolean = { runCatching { Event.fromJson(it).verify() }.getOrDefault(false) },
): CachedRelayList? = try {
        // Frames over 512,000 characters are rejected before any JSON parsing.
        if (message.length > 512_000) return null
        val frame = Json.parseToJsonElement(message).jsonArray
        if (frame.getOrNull(0)?.jsonPrimitive?.content != "EVENT") return null
        // The event object sits at index 2 of the frame. It is re-serialized so that verifyEvent
        // checks the same JSON that is decoded.
        val eventJson = frame.getOrNull(2)?.jsonObject?.toString() ?: return null
        val event = Event.fromJson(eventJson) as? AdvertisedRelayListEvent ?: return null
        // Ids, keys and signatures must be lowercase hex of exact length, and a negative timestamp
        // is refused. The default verifier treats any exception as a failed check.
        if (event.createdAt < 0 || !event.id.isCanonicalHex(64) || !event.pubKey.isCanonicalHex(64) || !event.sig.isCanonicalHex(128) || !verifyEvent(eventJson)) return null
        // Only relay tags that advertise a wss:// URL are kept.
        val advertised = event.tags.filter { it.getOrNull(1)?.startsWith("wss://", ignoreCase = true) == true }
        // Write relays keep the order of their tags, with duplicates dropped.
        CachedRelayList(
            pubkey = event.pubKey,
            createdAt = event.createdAt,
            writeRelays = advertised.mapNotNull { AdvertisedRelayInfo.parseWriteNorm(it) }.map { it.url }.distinct(),
            cachedAt = cachedAt,
            eventId = event.id
        )
    } catch (e: Exception) {
        // Malformed JSON, a non-array frame or a wrong field type yields null instead of throwing.
        null
    }

internal fun relayListOrder(left: CachedRelayList, right: CachedRelayList): Int =
    compareReplaceable(left.createdAt, left.eventId, right.createdAt, right.eventId)

/**
 * For length 2, "ab" passes, while "AB" and "a" fail.
 */
internal fun String.isCanonicalHex(length: Int) = this.length == length && all { it in '0'..'9' || it in 'a'..'f' }

// A cached relay list counts as fresh for seven days.
internal fun CachedRelayList.isFresh(now: Long) = cachedAt >= now - 7L * 24L * 60L * 60L * 1000L

/**
 * The union iterates selected URLs first, then the fallback URLs that are not already selected.
 */
internal fun resilientPublishRelayUrls(selected: Set<String>, fallback: Set<String>): Set<String> = selected + fallback

/**
 * Each group holds at least one list, so maxWith always finds the list that relayListOrder ranks
 * highest.
 */
internal fun selectNewestRelayLists(events: List<CachedRelayList>): Map<String, CachedRelayList> =
    events
        .groupBy(CachedRelayList::pubkey)
        .mapValues { (_, values) -> values.maxWith(::relayListOrder) }

/**
 * Falls back when the author is null, has no cached list, the list is stale, or it has no write
 * relays.
 */
internal fun selectPublishRelayUrls(
    author: String?,
    cached: Map<String, CachedRelayList>,
    fallback: Set<String>,
    now: Long
): Set<String> = author?.let(cached::get)?.takeIf { it.isFresh(now) }?.writeRelays?.takeIf(List<String>::isNotEmpty)?.toSet() ?: fallback
