/*
 * Converts cached per-author server lists to and from a JSON array of objects. decode rebuilds a
 * map keyed by pubkey and skips entries that fail its checks, and any parse error empties the
 * whole result.
 */
package app.postr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

internal object BlossomServerCodec {
    fun decode(raw: String?): Map<String, CachedBlossomServerList> =
        runCatching {
            // Null or blank input returns an empty map at once; the return leaves decode itself
            // because runCatching is inline.
            if (raw.isNullOrBlank()) return emptyMap()
            Json.parseToJsonElement(raw).jsonArray.mapNotNull { element ->
                val value = element.jsonObject
                val pubkey = value["pubkey"]?.jsonPrimitive?.content ?: return@mapNotNull null
                val createdAt = value["createdAt"]?.jsonPrimitive?.longOrNull ?: return@mapNotNull null
                // A missing cachedAt becomes 0, which selectBlossomServers treats as older than
                // its seven-day window.
                val cachedAt = value["cachedAt"]?.jsonPrimitive?.longOrNull ?: 0L
                // Servers are re-normalized and deduplicated, so invalid URLs are dropped without
                // rejecting the entry.
                val servers = value["servers"]?.jsonArray
                    ?.mapNotNull { normalizeBlossomServer(it.jsonPrimitive.contentOrNull) }
                    ?.distinct()
                    ?: emptyList()
                // A missing eventId becomes empty, which the check below accepts.
                val eventId = value["eventId"]?.jsonPrimitive?.contentOrNull.orEmpty()
                // Keys and event ids must be lowercase 64-character hex.
                if (pubkey.length != 64 || !pubkey.all { it in '0'..'9' || it in 'a'..'f' } || createdAt < 0 ||
                    eventId.isNotEmpty() &&
                    (eventId.length != 64 || !eventId.all { it in '0'..'9' || it in 'a'..'f' })
                ) {
                    return@mapNotNull null
                }
                // associateBy keeps the last entry when a pubkey repeats.
                CachedBlossomServerList(pubkey, createdAt, servers, cachedAt, eventId)
            }.associateBy { it.pubkey }
        }.getOrDefault(emptyMap())

    fun encode(values: Collection<CachedBlossomServerList>): String =
        buildJsonArray {
            values.forEach { value ->
                add(buildJsonObject {
                    put("pubkey", value.pubkey)
                    put("createdAt", value.createdAt)
                    put("cachedAt", value.cachedAt)
                    // An empty eventId is left out, and decode reads a missing key back as empty.
                    if (value.eventId.isNotEmpty()) {
                        put("eventId", value.eventId)
                    }
                    put("servers", buildJsonArray {
                        value.servers.forEach { add(JsonPrimitive(it)) }
                    })
                })
            }
        }.toString()
}
