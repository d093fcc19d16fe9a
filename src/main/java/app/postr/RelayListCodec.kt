/*
 * Converts cached relay lists to and from a JSON array with one object per list. Decoding drops an
 * entry whose fields are missing or invalid. Blank input, unparseable text or a non-object element
 * yields an empty map.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.normalizer.normalizeRelayUrl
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

internal object RelayListCodec {
    fun encode(values: Collection<CachedRelayList>): String = buildJsonArray {
        values.forEach { value ->
            add(
                buildJsonObject {
                    put("pubkey", value.pubkey); put("createdAt", value.createdAt); put("cachedAt", value.cachedAt)
                    // An empty eventId is left out; decode reads a missing eventId back as empty.
                    if (value.eventId.isNotEmpty()) put("eventId", value.eventId)
                    put("writeRelays", buildJsonArray { value.writeRelays.forEach { add(it) } })
                },
            )
        }
    }.toString()

    fun decode(raw: String?): Map<String, CachedRelayList> =
        runCatching {
            if (raw.isNullOrBlank()) return@runCatching emptyMap()
            val array = Json.parseToJsonElement(raw).jsonArray
            array.mapNotNull { element ->
                val item = element.jsonObject
                val pubkey = item["pubkey"]?.jsonPrimitive?.content ?: return@mapNotNull null
                val createdAt = item["createdAt"]?.jsonPrimitive?.longOrNull ?: return@mapNotNull null
                // An entry is dropped if its pubkey fails isCanonicalHex(64) or its createdAt is
                // negative.
                if (!pubkey.isCanonicalHex(64) || createdAt < 0) return@mapNotNull null
                val writeRelays = item["writeRelays"]?.jsonArray?.mapNotNull { raw ->
                    raw.jsonPrimitive.contentOrNull
                        ?.takeIf { it.startsWith("wss://", ignoreCase = true) }
                        ?.let { runCatching { normalizeRelayUrl(it).url }.getOrNull() }
                }?.distinct().orEmpty()
                // An empty or missing eventId is kept as "". A non-empty one must pass
                // isCanonicalHex(64), or the entry is dropped.
                val eventId = item["eventId"]?.jsonPrimitive?.contentOrNull.orEmpty()
                    .takeIf { it.isEmpty() || it.isCanonicalHex(64) } ?: return@mapNotNull null
                // A missing cachedAt defaults to 0.
                val cachedAt = item["cachedAt"]?.jsonPrimitive?.longOrNull ?: 0L
                // If two entries share a pubkey, associateBy keeps the later one.
                CachedRelayList(pubkey, createdAt, writeRelays, cachedAt, eventId)
            }.associateBy { it.pubkey }
        }.getOrDefault(emptyMap())
}
