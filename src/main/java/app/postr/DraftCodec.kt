/*
 * Converts a DraftState to and from a versioned JSON string for storage. encode writes format
 * version 2 with the current drafts, one per account, and a list of captured conflict snapshots.
 * decode is lenient: null, blank, unparseable or newer-version input yields an empty DraftState,
 * and each draft, attachment, mention and snapshot is checked on its own and dropped when invalid.
 * decodeDraft serves both current entries and snapshots, and it checks attachment links and
 * mentions against the decoded text so that stored offsets stay consistent with it.
 */
package app.postr

import app.postr.signer.Amber
import java.net.URI
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

object DraftCodec {
    private val json = Json { ignoreUnknownKeys = true }

    fun encode(state: DraftState): String =
        buildJsonObject {
            put("version", 2)
            put("current", buildJsonArray {
                // Sorting by account pubkey makes the output the same for equal drafts, whatever
                // order the map holds them in.
                state.current.values.sortedBy { it.accountPubkey }.forEach { add(encodeDraft(it)) }
            })
            put("conflicts", buildJsonArray {
                state.conflicts.forEach { snapshot ->
                    add(buildJsonObject {
                        put("capturedAt", snapshot.capturedAt)
                        put("draft", encodeDraft(snapshot.draft))
                    })
                }
            })
        }.toString()

    fun decode(raw: String?): DraftState {
        if (raw.isNullOrBlank()) return DraftState()
        return runCatching {
            val root = json.parseToJsonElement(raw).jsonObject
            // A missing version counts as format 1; anything above 2 discards the whole state
            // rather than risk misreading it.
            val version = root["version"]?.jsonPrimitive?.longOrNull?.toInt() ?: 1
            // runCatching is inline, so this return leaves decode itself.
            if (version > 2) return DraftState()
            val current = (root["current"]?.jsonArray ?: emptyList())
                .mapNotNull { element -> decodeDraft(element) }
                .associateBy { it.accountPubkey }
            val conflicts = (root["conflicts"]?.jsonArray ?: emptyList())
                .mapNotNull { element -> decodeSnapshot(element) }
            DraftState(current, conflicts)
        }.getOrDefault(DraftState())
    }

    private fun encodeDraft(draft: LocalDraft) = buildJsonObject {
        put("version", draft.schemaVersion)
        put("account", draft.accountPubkey)
        // Text is capped at 65536 characters here and again in decodeDraft, so stored offsets
        // never point past the saved text.
        put("text", draft.text.take(65536))
        put("updatedAt", draft.updatedAt)
        put("draftId", draft.draftId)
        put("revision", draft.revision)
        // Omitted when null; decodeDraft reads a missing key back as null.
        draft.signingCreatedAt?.let { put("signingCreatedAt", it) }
        put("mentions", buildJsonArray {
            draft.selectedMentions.sortedBy { it.start }.forEach {
                add(buildJsonObject {
                    put("start", it.start)
                    put("end", it.end)
                    put("display", it.display)
                    put("pubkey", it.pubkey)
                })
            }
        })
        put("attachments", buildJsonArray {
            draft.attachments.forEach { attachment ->
                add(buildJsonObject {
                    put("url", attachment.url)
                    put("name", attachment.displayName)
                    put("type", attachment.contentType)
                    attachment.sha256?.let { put("sha256", it) }
                    attachment.size?.let { put("size", it) }
                    // The link is flattened into two fields; decodeAttachment rebuilds it only
                    // when both are present.
                    attachment.ownedLink?.let {
                        put("ownedStart", it.start)
                        put("ownedEnd", it.end)
                    }
                })
            }
        })
    }

    private fun decodeDraft(element: JsonElement): LocalDraft? {
        return runCatching {
            val obj = element.jsonObject
            val account = obj["account"]?.jsonPrimitive?.contentOrNull
                ?.takeIf(String::isNotBlank)
                ?: return null
            val version = obj["version"]?.jsonPrimitive?.longOrNull?.toInt() ?: 1
            // A draft whose account is not a valid pubkey is dropped entirely.
            if (version > 2 || !Amber.isValidPubkey(account)) return null
            val attachments = (obj["attachments"]?.jsonArray ?: emptyList())
                .take(10)
                .mapNotNull { decodeAttachment(it.jsonObject) }
            val text = obj["text"]?.jsonPrimitive?.contentOrNull.orEmpty()
                .take(65536)
            // An owned link is kept only while it still covers the attachment URL in the text.
            val reconciledAttachments = attachments.map { attachment ->
                val link = attachment.ownedLink
                // The range must be non-empty and inside the text. For example, with text "hi\n" +
                // url + " " and a 15-character url, start 2 and end 19 select the newline, url and
                // space, matching the last accepted form.
                val checkedLink = if (
                    link != null && link.start >= 0 &&
                    link.start + 1 <= link.end && link.end <= text.length
                ) {
                    val linked = text.substring(link.start, link.end)
                    link.takeIf {
                        linked == attachment.url ||
                            linked == "\n" + attachment.url ||
                            linked == attachment.url + " " ||
                            linked == "\n" + attachment.url + " "
                    }
                } else {
                    null
                }
                // The attachment is kept even when its link fails the check; only the link is
                // cleared.
                attachment.copy(ownedLink = checkedLink)
            }
            val mentions = (obj["mentions"]?.jsonArray ?: emptyList())
                .take(65536)
                .mapNotNull { decodeMention(it.jsonObject, text) }
                .sortedBy { it.start }
                // Drops mentions that overlap the previously kept one.
                .fold(mutableListOf<SelectedMention>()) { kept, mention ->
                    if (kept.lastOrNull()?.end?.let { it <= mention.start } != false) kept += mention
                    kept
                }
            LocalDraft(
                accountPubkey = account,
                text = text,
                attachments = reconciledAttachments,
                updatedAt = obj["updatedAt"]?.jsonPrimitive?.longOrNull?.coerceAtLeast(0L) ?: 0L,
                schemaVersion = version,
                selectedMentions = mentions,
                signingCreatedAt = obj["signingCreatedAt"]?.jsonPrimitive?.longOrNull?.takeIf { it >= 0 },
                draftId = obj["draftId"]?.jsonPrimitive?.contentOrNull
                    ?.takeIf { it.length in 1..128 } ?: UUID.randomUUID().toString(),
                revision = obj["revision"]?.jsonPrimitive?.longOrNull?.coerceAtLeast(0L) ?: 0L
            )
        }.getOrNull()
    }

    private fun decodeAttachment(obj: JsonObject): ComposerAttachment? {
        val url = obj["url"]?.jsonPrimitive?.contentOrNull ?: return null
        // Only https URLs with a host and no user info pass; a URI that fails to parse counts as
        // not passing.
        if (url.length > 2048 || !url.isSecureHttpUrl()) return null
        val displayName = obj["name"]?.jsonPrimitive?.contentOrNull?.take(256) ?: return null
        val contentType = obj["type"]?.jsonPrimitive?.contentOrNull?.take(128) ?: return null
        // The hash is lowercased before the hex check, so uppercase input is accepted; an invalid
        // hash becomes null without dropping the attachment.
        val sha256 = obj["sha256"]?.jsonPrimitive?.contentOrNull?.lowercase()
            ?.takeIf { it.isSha256Hex() }
        // A size outside the allowed range becomes null while the attachment is kept.
        val size = obj["size"]?.jsonPrimitive?.longOrNull?.takeIf { it in 0L..26_214_400L }
        // These offsets are checked only later, against the text in decodeDraft.
        val ownedStart = obj["ownedStart"]?.jsonPrimitive?.longOrNull?.toInt()
        val ownedEnd = obj["ownedEnd"]?.jsonPrimitive?.longOrNull?.toInt()
        return ComposerAttachment(
            url = url,
            displayName = displayName,
            contentType = contentType,
            sha256 = sha256,
            size = size,
            ownedLink = if (ownedStart != null && ownedEnd != null) OwnedAttachmentLink(ownedStart, ownedEnd) else null
        )
    }

    private fun decodeMention(obj: JsonObject, text: String): SelectedMention? {
        val start = obj["start"]?.jsonPrimitive?.longOrNull?.toInt() ?: return null
        val end = obj["end"]?.jsonPrimitive?.longOrNull?.toInt() ?: return null
        val display = obj["display"]?.jsonPrimitive?.contentOrNull ?: return null
        val pubkey = obj["pubkey"]?.jsonPrimitive?.contentOrNull?.lowercase() ?: return null
        // A mention survives only if it spans at least one character inside the text, the text at
        // that span equals its display string, and its pubkey is valid.
        if (
            start !in text.indices ||
            end !in (start + 1)..text.length ||
            text.substring(start, end) != display ||
            !Amber.isValidPubkey(pubkey)
        ) return null
        return SelectedMention(start, end, display, pubkey)
    }

    /**
     * A snapshot is dropped when its draft is missing or invalid, or when capturedAt is missing.
     */
    private fun decodeSnapshot(element: JsonElement): DraftSnapshot? {
        val obj = element.jsonObject
        return DraftSnapshot(
            draft = decodeDraft(obj["draft"] ?: return null) ?: return null,
            capturedAt = obj["capturedAt"]?.jsonPrimitive?.longOrNull ?: return null
        )
    }

    private fun String.isSecureHttpUrl(): Boolean = runCatching {
        val uri = URI(this)
        uri.scheme == "https" && uri.host != null && uri.userInfo == null
    }.getOrDefault(false)

    /**
     * Accepts exactly 64 lowercase hex digits, which is why callers lowercase first.
     */
    private fun String.isSha256Hex(): Boolean =
        length == 64 && all { it in '0'..'9' || it in 'a'..'f' }
}
