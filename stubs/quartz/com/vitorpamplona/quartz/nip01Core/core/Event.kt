// Stands in for the Nostr library (com.vitorpamplona.quartz): the signed event of NIP-01, its JSON
// form and the kind factory that gives each known kind its own class.
package com.vitorpamplona.quartz.nip01Core.core

import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip59Giftwrap.seals.SealedRumorEvent
import com.vitorpamplona.quartz.nip65RelayList.AdvertisedRelayListEvent
import com.vitorpamplona.quartz.nipB7Blossom.BlossomAuthorizationEvent
import com.vitorpamplona.quartz.nipB7Blossom.BlossomServersEvent
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

open class Event(
    val id: String,
    val pubKey: String,
    val createdAt: Long,
    val kind: Int,
    val tags: Array<Array<String>>,
    val content: String,
    val sig: String,
) {
    /** Canonical form: fixed field order, no whitespace, NIP-01 escaping. */
    fun toJson(): String =
        buildString {
            append("{\"id\":").appendJsonString(id)
            append(",\"pubkey\":").appendJsonString(pubKey)
            append(",\"created_at\":").append(createdAt)
            append(",\"kind\":").append(kind)
            append(",\"tags\":").appendJsonTags(tags)
            append(",\"content\":").appendJsonString(content)
            append(",\"sig\":").appendJsonString(sig)
            append('}')
        }

    companion object {
        /** Throws on anything that is not an event object with all seven fields. */
        fun fromJson(json: String): Event = fromJson(Json.parseToJsonElement(json).jsonObject)

        fun fromJson(obj: JsonObject): Event =
            create(
                obj.string("id"),
                obj.string("pubkey"),
                obj.getValue("created_at").jsonPrimitive.long,
                obj.getValue("kind").jsonPrimitive.int,
                parseTags(obj.getValue("tags")),
                obj.string("content"),
                obj.string("sig"),
            )

        fun create(
            id: String,
            pubKey: String,
            createdAt: Long,
            kind: Int,
            tags: Array<Array<String>>,
            content: String,
            sig: String,
        ): Event =
            when (kind) {
                // Only these five kinds get a class of their own here. Any other kind, such as 0
                // or 3, comes back as a plain Event, unlike Quartz, whose event factory maps many
                // more kinds to their classes.
                TextNoteEvent.KIND -> TextNoteEvent(id, pubKey, createdAt, tags, content, sig)
                SealedRumorEvent.KIND -> SealedRumorEvent(id, pubKey, createdAt, tags, content, sig)
                AdvertisedRelayListEvent.KIND -> AdvertisedRelayListEvent(id, pubKey, createdAt, tags, content, sig)
                BlossomServersEvent.KIND -> BlossomServersEvent(id, pubKey, createdAt, tags, content, sig)
                BlossomAuthorizationEvent.KIND -> BlossomAuthorizationEvent(id, pubKey, createdAt, tags, content, sig)
                else -> Event(id, pubKey, createdAt, kind, tags, content, sig)
            }

        internal fun parseTags(element: JsonElement): Array<Array<String>> =
            element.jsonArray.map { tag -> tag.jsonArray.map { it.jsonPrimitive.content }.toTypedArray() }.toTypedArray()

        private fun JsonObject.string(key: String): String =
            (getValue(key) as? JsonPrimitive)?.takeIf { it.isString }?.content
                ?: throw IllegalArgumentException("Event field $key is not a string")
    }
}

/** A public key or event id: 64 hex digits, either case. */
fun isValid(hex: String): Boolean = hex.length == 64 && Hex.isHex(hex)

/** Collects tags in the order they are added, for a template's initializer. */
class TagArrayBuilder<T : Event> {
    private val tags = mutableListOf<Array<String>>()

    fun add(tag: Array<String>): TagArrayBuilder<T> = apply { tags.add(tag) }

    fun build(): Array<Array<String>> = tags.toTypedArray()
}

/** NIP-01 string escaping: \" \\ \n \r \t \b \f, other control characters as \u00XX, the rest verbatim. */
internal fun StringBuilder.appendJsonString(value: String): StringBuilder {
    append('"')
    for (c in value) {
        when (c) {
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '\t' -> append("\\t")
            '\b' -> append("\\b")
            '\u000c' -> append("\\f")
            else -> if (c < ' ') append("\\u%04x".format(c.code)) else append(c)
        }
    }
    return append('"')
}

internal fun StringBuilder.appendJsonTags(tags: Array<Array<String>>): StringBuilder {
    append('[')
    tags.forEachIndexed { i, tag ->
        if (i > 0) append(',')
        append('[')
        tag.forEachIndexed { j, value ->
            if (j > 0) append(',')
            appendJsonString(value)
        }
        append(']')
    }
    return append(']')
}

internal object Hex {
    fun decode(hex: String): ByteArray {
        require(hex.length % 2 == 0 && isHex(hex)) { "Not hex: $hex" }
        return ByteArray(hex.length / 2) { i -> hex.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
    }

    fun isHex(hex: String): Boolean = hex.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }

    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
