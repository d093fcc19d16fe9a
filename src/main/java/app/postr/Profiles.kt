/*
 * Parses relay EVENT messages that carry kind 0 profile metadata into ProfileMetadata. The message
 * shape, hex fields and signature are checked before the inner content JSON is read. Limits on
 * event size, content size and field length cap the work done on incoming data. Helpers derive
 * display labels, shortened npubs and a deterministic fallback avatar colour for a pubkey. Cached
 * profiles are merged by ordering createdAt and eventId through compareReplaceable, and isFresh
 * judges whether a cached entry is under seven days old.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nip19Bech32.entities.NPub

import java.net.URI

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Compared with the whole relay message's String.length, which counts UTF-16 chars, not UTF-8
 * bytes.
 */
internal const val MAX_PROFILE_EVENT_CHARACTERS = 512_000
/**
 * This is 65,536 characters, checked against the content string before its inner JSON is parsed.
 */
internal const val MAX_PROFILE_CONTENT_CHARACTERS = 64 * 1024

/**
 * Blank fields are skipped; returns an empty string when none is usable or the receiver is null.
 */
fun ProfileMetadata?.preferredName(): String = this?.displayName?.takeIf(String::isNotBlank)
    ?: this?.name?.takeIf(String::isNotBlank)
    ?: this?.nip05?.takeIf(String::isNotBlank)
    ?: ""

/**
 * Falls back to the shortened npub whenever preferredName is blank, which includes a null receiver
 * and a profile whose three name fields are all blank.
 */
fun ProfileMetadata?.displayLabel(pubkey: String): String =
    preferredName().ifBlank { shortenNpub(pubkey) }

/**
 * The colour depends only on the pubkey, so the same key always maps to the same palette entry.
 */
fun fallbackAvatarColor(pubkey: String): Int {
    // The literals exceed Int.MAX_VALUE and are typed as Long, so toInt() turns each into its
    // signed Int ARGB form.
    val palette = intArrayOf(
        0xFFFF3300.toInt(), 0xFFFF6600.toInt(), 0xFFFF9900.toInt(), 0xFFFFBF00.toInt(),
        0xFFDDAA00.toInt(), 0xFFB3B300.toInt(), 0xFF88CC00.toInt(), 0xFFCC7000.toInt()
    )
    // Example: the prefix "0000000a" gives 10 % 8 = 2. Non-hex prefixes fall back to a
    // non-negative hashCode.
    return palette[pubkey.take(8).toLongOrNull(16)?.let { (it % palette.size).toInt() }
        ?: (pubkey.hashCode().and(Int.MAX_VALUE) % palette.size)]
}

/**
 * Encodes the hex pubkey through Quartz's NPub.create.
 */
fun npub(pubkey: String): String = NPub.create(pubkey)

/**
 * The first 12 and last 8 characters are kept with an ellipsis between them, so a 63-character
 * npub displays as 21 characters.
 */
fun shortenNpub(pubkey: String): String {
    val encoded = npub(pubkey)
    return "${encoded.take(12)}\u2026${encoded.takeLast(8)}"
}

/**
 * verifyEvent receives the re-serialized event object and defaults to Quartz parsing plus
 * verify(); the caller can supply any other check.
 */
fun parseMetadataEvent(
    message: String,
    verifyEvent: (String) -> Boolean = ::verifyEventJson,
): ProfileMetadata? = try {
    // Oversized messages are rejected before any JSON parsing.
    if (message.length > MAX_PROFILE_EVENT_CHARACTERS) return null
    // A relay frame is ["EVENT", subscription, event]. A non-array root throws and is caught as
    // null. The subscription at index 1 is not checked.
    val root = Json.parseToJsonElement(message).jsonArray
    if (root.getOrNull(0)?.jsonPrimitive?.content != "EVENT") return null
    val event = root.getOrNull(2)?.jsonObject ?: return null
    // Only kind 0 passes, so other event kinds from the same subscription are dropped here.
    if (event["kind"]?.jsonPrimitive?.longOrNull != 0L) return null
    val id = event["id"]?.jsonPrimitive?.contentOrNull ?: return null
    val author = event["pubkey"]?.jsonPrimitive?.contentOrNull ?: return null
    val signature = event["sig"]?.jsonPrimitive?.contentOrNull ?: return null
    val createdAt = event["created_at"]?.jsonPrimitive?.longOrNull ?: return null
    // Uppercase hex fails. Ids and keys are 64 characters and signatures are 128.
    if (!id.isLowerHex(64) || !author.isLowerHex(64) || !signature.isLowerHex(128) || createdAt < 0) {
        return null
    }
    // Content is parsed only after the signature checks pass.
    if (!verifyEvent(event.toString())) return null
    // A content value that is not a string yields its literal text, which then fails the object
    // parse below and returns null.
    val rawContent = event["content"]?.jsonPrimitive?.content ?: return null
    if (rawContent.length > MAX_PROFILE_CONTENT_CHARACTERS) return null
    // The content must itself be a JSON object; an array or plain string throws and ends in null.
    val content = Json.parseToJsonElement(rawContent).jsonObject
    // Per-field caps are 256 for name and display_name, 320 for nip05 and 2,048 for picture, which
    // is truncated before the URL check.
    ProfileMetadata(
        pubkey = author,
        createdAt = createdAt,
        name = content.string("name", 256),
        displayName = content.string("display_name", 256),
        picture = validPictureUrl(content.string("picture", 2_048)),
        nip05 = content.string("nip05", 320),
        eventId = id,
    )
} catch (e: Exception) {
    // Malformed JSON or a wrong element type anywhere lands here and yields null.
    null
}

/**
 * The length must match exactly, so a 63-character id fails even when every character is valid
 * hex.
 */
internal fun String.isLowerHex(length: Int) =
    this.length == length && all { it in '0'..'9' || it in 'a'..'f' }

/**
 * Numbers, booleans and blank strings become null. Longer values are truncated, not rejected.
 */
internal fun JsonObject.string(key: String, maxLength: Int): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
        ?.takeIf(String::isNotBlank)
        ?.take(maxLength)

/**
 * Only https URLs with a host pass, and they are returned unchanged. Parse failures give null.
 */
fun validPictureUrl(value: String?): String? {
    // A missing picture field stays null without attempting a parse.
    if (value == null) return null
    return try {
        // The URI constructor throws on invalid syntax such as an unescaped space, and the catch
        // below turns that into null.
        val url = URI(value)
        // A relative reference has a null scheme, and Kotlin's nullable equals returns false for
        // it, so it is rejected too.
        if (!url.scheme.equals("https", ignoreCase = true) ||
            url.host.isNullOrBlank()) {
            null
        } else {
            value
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Exceptions from parsing or verification propagate into parseMetadataEvent's catch, which returns
 * null.
 */
private fun verifyEventJson(eventJson: String) = Event.fromJson(eventJson).verify()

/**
 * Example: current with cachedAt 100 and an otherwise identical candidate with cachedAt 250 give
 * current with cachedAt 250. An equal-order candidate that differs in another field leaves current
 * unchanged.
 */
fun mergeProfileCache(
    current: ProfileMetadata?,
    candidate: ProfileMetadata,
): ProfileMetadata = when {
    // A strictly newer event replaces the cached one.
    current == null || candidate.profileOrder(current) > 0 -> candidate
    // Seeing the same event again only moves cachedAt to the later time.
    candidate.profileOrder(current) == 0 && candidate.copy(cachedAt = current.cachedAt) == current ->
        current.copy(cachedAt = maxOf(current.cachedAt, candidate.cachedAt))
    else -> current
}

/**
 * Unlike mergeProfileCache, ties keep current without touching cachedAt.
 */
fun newestMetadata(
    current: ProfileMetadata?,
    candidate: ProfileMetadata,
): ProfileMetadata = if (current == null || candidate.profileOrder(current) > 0) candidate else current

/**
 * Callers treat a positive result as the receiver being the newer event.
 */
private fun ProfileMetadata.profileOrder(other: ProfileMetadata) =
    compareReplaceable(createdAt, eventId, other.createdAt, other.eventId)

/**
 * Seven days is 604,800,000 milliseconds. A negative cachedAt is never fresh.
 */
fun ProfileMetadata.isFresh(now: Long): Boolean =
    cachedAt >= 0 && cachedAt >= now - 7L * 24L * 60L * 60L * 1_000L
