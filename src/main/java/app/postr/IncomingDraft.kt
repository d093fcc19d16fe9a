/*
 * Turns the fields of a share or view intent into normalized draft text and hashes that text with
 * an account key. Shared plain text is trimmed and bounded in length. A view link must be a nostr:
 * URI holding exactly one NIP-19 entity that re-encodes to the same lowercase string.
 */
package app.postr

import android.content.Intent

import com.vitorpamplona.quartz.nip19Bech32.Nip19Parser
import com.vitorpamplona.quartz.nip19Bech32.entities.NAddress
import com.vitorpamplona.quartz.nip19Bech32.entities.NEvent
import com.vitorpamplona.quartz.nip19Bech32.entities.NNote
import com.vitorpamplona.quartz.nip19Bech32.entities.NPub

import java.security.MessageDigest

data class IncomingDraft(val normalizedText: String)

internal fun parseIncomingDraft(
    action: String?,
    mimeType: String?,
    data: String?,
    sharedText: String?,
): IncomingDraft? {
    val normalizedText = when (action) {
        // The MIME type is compared in lowercase. After trimming, the text must be 1 to 32,000
        // characters long.
        Intent.ACTION_SEND -> if (mimeType?.lowercase() == "text/plain") {
            sharedText?.trim()?.takeIf { it.isNotEmpty() && it.length <= 32_000 }
        } else {
            null
        }

        // The URI is limited to 512 characters and its scheme is matched ignoring case. The body
        // is then lowercased, and the result always starts with lowercase "nostr:".
        Intent.ACTION_VIEW -> data?.trim()?.takeIf { it.length <= 512 }?.takeIf {
            it.startsWith("nostr:", ignoreCase = true)
        }?.substringAfter(':')?.lowercase()?.takeIf {
            // Only accept the entity if it re-encodes to exactly the same canonical form.
            val canonical = when (val entity = runCatching { Nip19Parser.parseAll(it) }.getOrNull()?.singleOrNull()) {
                is NPub -> NPub.create(entity.hex)
                is NNote -> NNote.create(entity.hex)
                is NEvent -> NEvent.create(entity.hex, entity.author, entity.kind, entity.relay)
                is NAddress -> NAddress.create(entity.kind, entity.author, entity.dTag, entity.relay)
                else -> null
            }
            canonical == it
        }?.let { "nostr:$it" }

        else -> null
    }
    return normalizedText?.let(::IncomingDraft)
}

internal fun incomingDraftFingerprint(accountPubkey: String, normalizedText: String): String {
    val bytes = MessageDigest.getInstance("SHA-256")
        .digest("$accountPubkey\u0000$normalizedText".encodeToByteArray())
    // Each byte becomes two lowercase hex digits, giving 64 characters.
    return bytes.joinToString("") { "%02x".format(it) }
}
