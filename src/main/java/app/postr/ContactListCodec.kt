/*
 * Converts cached contact lists to and from a JSON array of objects. decode validates each object,
 * drops the ones that fail and indexes the rest by pubkey. encode writes the same field names that
 * decode reads. A missing cachedAt becomes 0 and a missing eventId becomes empty, which matches
 * encode leaving out an empty eventId.
 */
package app.postr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

internal object ContactListCodec {
    fun decode(raw: String?): Map<String, CachedContactList> {
        // Any thrown parse error discards every entry and yields an empty map, for example a root
        // that is not an array or an element that is not an object.
        return runCatching {
            if (raw.isNullOrBlank()) return emptyMap()
            // Entries that share a pubkey collapse in associateBy, and the later one wins.
            Json.parseToJsonElement(raw).jsonArray.mapNotNull { element ->
                val obj = element.jsonObject
                val pubkey = obj["pubkey"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                val createdAt = obj["createdAt"]?.jsonPrimitive?.longOrNull ?: return@mapNotNull null
                val cachedAt = obj["cachedAt"]?.jsonPrimitive?.longOrNull ?: 0L
                val eventId = obj["eventId"]?.jsonPrimitive?.contentOrNull.orEmpty()
                // An empty eventId is allowed; a negative createdAt rejects only this entry.
                if (!pubkey.isContactHex(64) || createdAt < 0L || (eventId.isNotEmpty() && !eventId.isContactHex(64))) {
                    return@mapNotNull null
                }
                // Keep only valid hex pubkeys, capped at 10000 entries
                val contacts = obj["followedPubkeys"]?.jsonArray
                    ?.mapNotNull { it.jsonPrimitive.contentOrNull.takeIf { value -> value != null && value.isContactHex(64) } }
                    ?.take(10000)
                    ?.toSet()
                    .orEmpty()
                // The cap applies before deduplication, so repeated pubkeys still count toward the
                // 10000.
                CachedContactList(
                    pubkey = pubkey,
                    createdAt = createdAt,
                    followedPubkeys = contacts,
                    cachedAt = cachedAt,
                    eventId = eventId,
                )
            }.associateBy { it.pubkey }
        }.getOrDefault(emptyMap())
    }

    fun encode(values: Collection<CachedContactList>): String {
        return buildJsonArray {
            values.forEach { entry ->
                add(
                    buildJsonObject {
                        put("pubkey", entry.pubkey)
                        put("createdAt", entry.createdAt)
                        put("cachedAt", entry.cachedAt)
                        if (entry.eventId.isNotEmpty()) {
                            put("eventId", entry.eventId)
                        }
                        // Sorting gives the same output for the same set, whatever the set's
                        // order.
                        put(
                            "followedPubkeys",
                            buildJsonArray { entry.followedPubkeys.sorted().forEach { add(it) } },
                        )
                    },
                )
            }
        }.toString()
    }
}
