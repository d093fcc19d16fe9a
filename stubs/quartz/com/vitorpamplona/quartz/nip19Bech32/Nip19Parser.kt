// Stands in for the Nostr library (com.vitorpamplona.quartz): finds NIP-19 entities (npub, note,
// nevent, naddr) in text, with or without the "nostr:" prefix.
package com.vitorpamplona.quartz.nip19Bech32

import com.vitorpamplona.quartz.nip01Core.core.Hex
import com.vitorpamplona.quartz.nip19Bech32.entities.NAddress
import com.vitorpamplona.quartz.nip19Bech32.entities.NEvent
import com.vitorpamplona.quartz.nip19Bech32.entities.NNote
import com.vitorpamplona.quartz.nip19Bech32.entities.NPub

interface Entity

object Nip19Parser {
    private val candidate = Regex("(?i)\\b(npub|note|nevent|naddr)1[02-9ac-hj-np-z]+")

    /** Every entity that decodes, in text order; strings that do not decode are skipped. */
    fun parseAll(text: String): List<Entity> = candidate.findAll(text).mapNotNull { runCatching { parse(it.value) }.getOrNull() }.toList()

    /** Throws when [bech32] is not a valid entity of a known type. */
    fun parse(bech32: String): Entity {
        val (hrp, data) = Bech32.decode(bech32)
        return when (hrp) {
            "npub" -> NPub(hex32(data))
            "note" -> NNote(hex32(data))
            "nevent" -> NEvent.parse(data)
            "naddr" -> NAddress.parse(data)
            else -> throw IllegalArgumentException("Unknown NIP-19 prefix $hrp")
        }
    }

    internal fun hex32(bytes: ByteArray): String {
        require(bytes.size == 32) { "Expected 32 bytes" }
        return Hex.encode(bytes)
    }
}
