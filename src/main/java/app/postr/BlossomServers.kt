/*
 * Parses and verifies server-list events from relay messages, normalizes server URLs to bare https
 * origins, and keeps one list per author by recency. recordBlossomResult builds a per-server
 * backoff map that selectBlossomServers uses to order the author's fresh cached servers followed
 * by the defaults.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nipB7Blossom.BlossomServersEvent
import java.net.URI
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray

/**
 * A comma-separated system property replaces these defaults; its entries are trimmed and checked
 * later by normalizeBlossomServer.
 */
private val DEFAULT_BLOSSOM_SERVERS = System.getProperty("postr.blossomServers")?.split(',') ?: listOf(
    "https://blossom.primal.net",
    "https://cdn.satellite.earth",
    "https://blossom.band",
)

internal fun blossomListOrder(
    left: CachedBlossomServerList,
    right: CachedBlossomServerList,
): Int = compareReplaceable(left.createdAt, left.eventId, right.createdAt, right.eventId)

internal fun mergeBlossomServerListCache(
    current: CachedBlossomServerList?,
    candidate: CachedBlossomServerList,
): CachedBlossomServerList = when {
    current == null -> candidate
    blossomListOrder(candidate, current) > 0 -> candidate
    blossomListOrder(candidate, current) < 0 -> current
    // Equal order but different servers keeps the current list as is; only identical lists refresh
    // cachedAt to the later time.
    candidate.servers != current.servers -> current
    else -> current.copy(cachedAt = maxOf(current.cachedAt, candidate.cachedAt))
}

// Accepts only plain https origins; local hosts and numeric IPv4 addresses are rejected.
internal fun normalizeBlossomServer(value: String?): String? {
    val raw = value?.trim() ?: return null
    val uri = runCatching { URI(raw) }.getOrNull() ?: return null
    if (!uri.scheme.equals("https", ignoreCase = true) || uri.host.isNullOrBlank() ||
        uri.userInfo != null || uri.query != null || uri.fragment != null ||
        !uri.path.isNullOrEmpty() && uri.path != "/"
    ) return null
    val host = uri.host.lowercase()
    if (host == "localhost" || host.endsWith(".localhost") || host == "0.0.0.0" || host == "::1" ||
        host.all { it.isDigit() || it == '.' } || host.contains(':')
    ) return null
    return URI("https", null, host, if (uri.port == 443) -1 else uri.port, null, null, null).toASCIIString()
}

internal fun parseBlossomServerListEvent(
    message: String,
    cachedAt: Long = System.currentTimeMillis(),
    verifyEvent: (String) -> Boolean = { runCatching { Event.fromJson(it).verify() }.getOrDefault(false) },
): CachedBlossomServerList? {
    fun String.canonicalHex(length: Int): Boolean =
        this.length == length && all { it in '0'..'9' || it in 'a'..'f' }

    try {
        // Oversized messages are rejected before parsing; the event object is read from index 2 of
        // an EVENT frame.
        if (message.length > 512000) return null
        val parts = Json.parseToJsonElement(message).jsonArray
        if ((parts.getOrNull(0) as? JsonPrimitive)?.content != "EVENT") return null
        val eventJson = parts.getOrNull(2) as? JsonObject ?: return null
        val serializedEvent = eventJson.toString()
        // Other event kinds fail the cast; verifyEvent runs last, after the cheaper hex and
        // timestamp checks.
        val event = Event.fromJson(serializedEvent) as? BlossomServersEvent ?: return null
        if (!event.id.canonicalHex(64) || !event.pubKey.canonicalHex(64) ||
            !event.sig.canonicalHex(128) || event.createdAt < 0 || !verifyEvent(serializedEvent)
        ) return null
        return CachedBlossomServerList(
            pubkey = event.pubKey,
            createdAt = event.createdAt,
            servers = event.servers().mapNotNull(::normalizeBlossomServer).distinct(),
            cachedAt = cachedAt,
            eventId = event.id,
        )
    } catch (e: Exception) {
        // Malformed relay messages are ignored.
    }
    return null
}

internal fun recordBlossomResult(
    health: Map<String, BlossomServerHealth>,
    server: String,
    successful: Boolean,
    now: Long,
): Map<String, BlossomServerHealth> = health + (server to if (successful) {
    BlossomServerHealth()
} else {
    // Failures cap at 8, so the delay is 30 minutes per failure up to 4 hours; a third failure
    // sets retryAfter to now plus 90 minutes.
    val failures = ((health[server]?.failures ?: 0) + 1).coerceAtMost(8)
    BlossomServerHealth(failures, now + failures * 30L * 60L * 1000L)
})

internal fun selectBlossomServers(
    author: String?,
    cached: Map<String, CachedBlossomServerList>,
    health: Map<String, BlossomServerHealth>,
    now: Long,
): List<String> {
    // The author's list counts only if cached within the last seven days.
    val usableCache = author?.let(cached::get)?.takeIf { it.cachedAt >= now - 7L * 24L * 60L * 60L * 1000L }
    val candidates = ((usableCache?.servers ?: emptyList()) + DEFAULT_BLOSSOM_SERVERS)
        .mapNotNull(::normalizeBlossomServer).distinct()
    // Servers still backing off sort last, then by failure count, then by list position, so author
    // servers lead among equals.
    return candidates.sortedWith(
        compareBy<String>({ health[it]?.retryAfter?.let { retry -> retry > now } == true })
            .thenBy { health[it]?.failures ?: 0 }
            .thenBy { candidates.indexOf(it) },
    )
}

/**
 * Keeps the highest-ranked list per pubkey.
 */
internal fun selectNewestBlossomServerLists(
    events: List<CachedBlossomServerList>,
): Map<String, CachedBlossomServerList> = events.groupBy { it.pubkey }.mapValues { (_, values) ->
    values.maxWith(Comparator(::blossomListOrder))
}
