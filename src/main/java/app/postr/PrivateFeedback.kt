/*
 * Turns relay messages into private feedback. parsePrivateFeedbackFrame keeps only signed EVENT
 * frames of the two private kinds, and decryptPrivateFeedback decrypts and checks them for the
 * owner, returning null on any failure. The other two functions decide whether the feature is
 * enabled and whether an async result still belongs to the active account and request.
 */
package app.postr

import android.app.Activity

import app.postr.signer.Amber

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nip59Giftwrap.rumors.Rumor
import com.vitorpamplona.quartz.nip59Giftwrap.seals.SealedRumorEvent

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

data class PrivateFeedback(val eventId: String, val senderPubkey: String, val createdAt: Long, val content: String)

/**
 * Enables only when the activity returned OK, the requested key is the active one, and the login
 * parse confirmed that same key; anything else, including a null parse, leaves it disabled.
 */
internal fun decideFeedbackPermission(resultCode: Int, requestedPubkey: String?, activePubkey: String?, parsed: Amber.LoginParse?)
        : FeedbackPermissionDecision {
    if (resultCode != Activity.RESULT_OK || requestedPubkey == null || requestedPubkey != activePubkey) return FeedbackPermissionDecision.LeaveDisabled
    return if (parsed is Amber.LoginParse.Ok && parsed.pubkey == requestedPubkey) FeedbackPermissionDecision.Enable(requestedPubkey) else FeedbackPermissionDecision.LeaveDisabled
}

// Kind 4 is a NIP-04 direct message; kind 1059 is a gift wrap holding a sealed kind 14 rumor.
suspend fun decryptPrivateFeedback(event: Event, ownerPubkey: String, decryptor: FeedbackDecryptor,
        verifyEvent: (Event) -> Boolean = { it.verify() }): PrivateFeedback? = try {
    when {
        // Events not tagged to the owner, or with oversized content, are dropped before any
        // decryption; any exception thrown later also ends as null.
        !event.hasRecipient(ownerPubkey) || event.content.length > 512_000 -> null
        event.kind == 4 -> PrivateFeedback(event.id, event.pubKey, event.createdAt,
                decryptor.nip04(event.content, event.pubKey).takeIf { it.length <= 16_384 } ?: return null)
        event.kind != 1059 -> null
        else -> {
            // The outer content decrypts to a seal, which must pass signature verification and
            // have the seal kind.
            val seal = Event.fromJson(decryptor.nip44(event.content, event.pubKey)) as? SealedRumorEvent ?: return null
            if (!verifyEvent(seal) || seal.kind != SealedRumorEvent.KIND || seal.content.length > 512_000) null else {
                val rumor = Rumor.fromJson(decryptor.nip44(seal.content, seal.pubKey))
                when {
                    rumor.pubKey == null || rumor.createdAt == null || rumor.createdAt!! < 0 -> null
                    rumor.kind == null || rumor.tags == null -> null
                    rumor.content == null || rumor.content!!.length > 16_384 -> null
                    rumor.id == null -> null
                    // The rumor carries no signature, so its author must match the seal's signer
                    // and its id is recomputed from its fields to show they were not altered.
                    rumor.pubKey != seal.pubKey || rumor.kind != 14 -> null
                    rumor.id != EventHasher.hashId(rumor.pubKey!!, rumor.createdAt!!, rumor.kind!!, rumor.tags!!, rumor.content!!) -> null
                    !Event(rumor.id!!, rumor.pubKey!!, rumor.createdAt!!, rumor.kind!!, rumor.tags!!, rumor.content!!, "").hasRecipient(ownerPubkey) -> null
                    else -> PrivateFeedback(rumor.id!!, rumor.pubKey!!, rumor.createdAt!!, rumor.content!!)
                }
            }
        }
    }
} catch (_: Throwable) { null }

/**
 * True only when the result was asked for the active key, the feature is still enabled, and no
 * newer request generation has started.
 */
internal fun feedbackResultIsCurrent(requestedPubkey: String, activePubkey: String?, permissionEnabled: Boolean,
        requestGeneration: Int, currentGeneration: Int): Boolean =
        requestedPubkey == activePubkey && permissionEnabled && requestGeneration == currentGeneration

/**
 * Compares the pubkey in p tags ignoring case.
 */
fun Event.hasRecipient(pubkey: String): Boolean = tags.any { it.size >= 2 && it[0] == "p" && it[1].equals(pubkey, true) }

fun parsePrivateFeedbackFrame(message: String): Event? = try {
    // The frame must be a JSON array with "EVENT" at index 0 and the event object at index 2; any
    // other shape gives null.
    if (message.length > 512_000) null else Json.parseToJsonElement(message).jsonArray.let { frame ->
        if (frame.getOrNull(0)?.toString() != "\"EVENT\"") null
        else Event.fromJson(frame.getOrNull(2)?.jsonObject?.toString() ?: return null).takeIf {
            it.kind in setOf(4, 1059) && it.verify()
        }
    }
} catch (_: Throwable) { null }
