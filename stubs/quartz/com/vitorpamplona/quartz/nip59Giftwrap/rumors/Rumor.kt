// Stands in for the Nostr library (com.vitorpamplona.quartz): the unsigned inner event (rumor) of
// NIP-59. Every field may be missing; readers check each one.
package com.vitorpamplona.quartz.nip59Giftwrap.rumors

import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

class Rumor(
    val id: String?,
    val pubKey: String?,
    val createdAt: Long?,
    val kind: Int?,
    val tags: Array<Array<String>>?,
    val content: String?,
) {
    companion object {
        /** Throws only when [json] is not a JSON object; a field that is absent or mistyped is null. */
        fun fromJson(json: String): Rumor {
            val obj = Json.parseToJsonElement(json).jsonObject
            fun primitive(key: String) = obj[key] as? JsonPrimitive
            fun string(key: String) = primitive(key)?.takeIf { it.isString }?.content
            fun number(key: String) = primitive(key)?.takeIf { !it.isString }
            return Rumor(
                string("id"),
                string("pubkey"),
                number("created_at")?.longOrNull,
                number("kind")?.intOrNull,
                obj["tags"]?.let { runCatching { Event.parseTags(it) }.getOrNull() },
                string("content"),
            )
        }
    }
}
