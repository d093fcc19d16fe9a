/*
 * Builds a shareable reference to a just-published text note: after both hex ids pass a
 * 64-character length check, it encodes an nevent with kind 1 and a normalized relay hint, and
 * pairs it with a web link built from that nevent.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.normalizer.normalizeRelayUrl
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip19Bech32.entities.NEvent

fun postedReference(eventId: String, author: String, relayHint: String?): PostedReference? {
    // Any other length returns null before encoding is attempted.
    if (eventId.length != 64 || author.length != 64) return null
    // Kind 1 marks a text note. Encoding failures give null instead of throwing.
    val nevent = runCatching {
        NEvent.create(eventId, author, TextNoteEvent.KIND, relayHint?.let { normalizeRelayUrl(it) })
    }.getOrNull() ?: return null
    return PostedReference(nevent, "https://njump.me/$nevent")
}
