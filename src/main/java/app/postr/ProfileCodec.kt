/*
 * Converts cached profile metadata to and from JSON text. encode writes a version-1 object holding
 * a profiles array, leaving out null optional fields and an empty eventId. decode reads either
 * that wrapper or a bare array, skips entries that fail its checks, and keys the rest by pubkey.
 * Any exception during decoding gives an empty map.
 */
package app.postr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.putJsonArray

object ProfileCodec {
    fun encode(profiles: Collection<ProfileMetadata>): String = buildJsonObject {
        put("version", JsonPrimitive(1))
        putJsonArray("profiles") { profiles.forEach { profile ->
            addJsonObject {
                put("pubkey", JsonPrimitive(profile.pubkey))
                put("createdAt", JsonPrimitive(profile.createdAt))
                profile.name?.let { put("name", JsonPrimitive(it)) }
                profile.displayName?.let { put("displayName", JsonPrimitive(it)) }
                profile.picture?.let { put("picture", JsonPrimitive(it)) }
                profile.nip05?.let { put("nip05", JsonPrimitive(it)) }
                put("cachedAt", JsonPrimitive(profile.cachedAt))
                // An empty eventId is left out here, and decode turns a missing one back into an
                // empty string with orEmpty.
                if (profile.eventId.isNotEmpty()) put("eventId", JsonPrimitive(profile.eventId))
            }
        } }
    }.toString()

    fun decode(raw: String?): Map<String, ProfileMetadata> {
        return try {
            if (raw.isNullOrBlank()) return emptyMap()
            // Malformed JSON throws here, and the outer catch turns that into an empty map.
            val element = Json.parseToJsonElement(raw)
            // Accepts either a bare array or the versioned { version, profiles } wrapper.
            val items = runCatching { element.jsonArray }.getOrNull()
                ?: element.jsonObject.let { if (it["version"]?.jsonPrimitive?.longOrNull != 1L) return emptyMap(); it["profiles"]?.jsonArray ?: return emptyMap() }
            // A bad entry is skipped by returning null, but an item that is not an object throws
            // and empties the whole result. For duplicate pubkeys, associateBy keeps the last
            // entry.
            items.mapNotNull { it.jsonObject.let { o ->
                val pubkey = o["pubkey"]?.jsonPrimitive?.content ?: return@mapNotNull null
                val created = o["createdAt"]?.jsonPrimitive?.longOrNull ?: return@mapNotNull null
                // For example, a createdAt of -1 or a pubkey that fails isLowerHex(64) drops only
                // this entry.
                if (!pubkey.isLowerHex(64) || created < 0) return@mapNotNull null
                val eventId = o["eventId"]?.jsonPrimitive?.contentOrNull.orEmpty()
                if (eventId.isNotEmpty() && !eventId.isLowerHex(64)) return@mapNotNull null
                // A missing or non-numeric cachedAt defaults to 0. The text fields go through
                // o.string with per-field length arguments.
                ProfileMetadata(
                    pubkey,
                    created,
                    o.string("name", 256),
                    o.string("displayName", 256),
                    validPictureUrl(o.string("picture", 2048)),
                    o.string("nip05", 320),
                    o["cachedAt"]?.jsonPrimitive?.longOrNull ?: 0,
                    eventId,
                )
            } }.associateBy { it.pubkey }
        } catch (_: Exception) { emptyMap() }
    }
}
