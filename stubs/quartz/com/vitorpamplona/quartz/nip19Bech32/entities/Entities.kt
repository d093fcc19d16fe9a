// Stands in for the Nostr library (com.vitorpamplona.quartz): the NIP-19 entities the app reads and
// writes. create() writes TLV records in the order 0 (id / d tag), 1 (relays), 2 (author), 3 (kind).
package com.vitorpamplona.quartz.nip19Bech32.entities

import com.vitorpamplona.quartz.nip01Core.core.Hex
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.normalizeRelayUrl
import com.vitorpamplona.quartz.nip19Bech32.Bech32
import com.vitorpamplona.quartz.nip19Bech32.Entity
import com.vitorpamplona.quartz.nip19Bech32.Nip19Parser
import com.vitorpamplona.quartz.nip19Bech32.Tlv

private fun bytes32(hex: String): ByteArray = Hex.decode(hex).also { require(it.size == 32) { "Expected 64 hex digits" } }

// Relay hints that do not normalize are left out.
private fun relays(records: Map<Int, List<ByteArray>>): List<NormalizedRelayUrl> =
    records[Tlv.RELAY].orEmpty().mapNotNull { runCatching { normalizeRelayUrl(String(it, Charsets.US_ASCII)) }.getOrNull() }

private fun Tlv.Writer.relays(relays: List<NormalizedRelayUrl>) = apply { relays.forEach { add(Tlv.RELAY, it.url.toByteArray(Charsets.US_ASCII)) } }

data class NPub(
    val hex: String,
) : Entity {
    companion object {
        fun create(pubKeyHex: String): String = Bech32.encode("npub", bytes32(pubKeyHex))
    }
}

data class NNote(
    val hex: String,
) : Entity {
    companion object {
        fun create(idHex: String): String = Bech32.encode("note", bytes32(idHex))
    }
}

data class NEvent(
    val hex: String,
    val relay: List<NormalizedRelayUrl>,
    val author: String?,
    val kind: Int?,
) : Entity {
    companion object {
        fun create(idHex: String, author: String?, kind: Int?, relay: NormalizedRelayUrl?): String = create(idHex, author, kind, listOfNotNull(relay))

        fun create(idHex: String, author: String?, kind: Int?, relays: List<NormalizedRelayUrl>): String {
            val tlv = Tlv.Writer().add(Tlv.SPECIAL, bytes32(idHex)).relays(relays)
            author?.let { tlv.add(Tlv.AUTHOR, bytes32(it)) }
            kind?.let { tlv.add(Tlv.KIND, Tlv.int(it)) }
            return Bech32.encode("nevent", tlv.build())
        }

        internal fun parse(data: ByteArray): NEvent {
            val records = Tlv.parse(data)
            return NEvent(
                Nip19Parser.hex32(records.getValue(Tlv.SPECIAL).first()),
                relays(records),
                records[Tlv.AUTHOR]?.first()?.let(Nip19Parser::hex32),
                records[Tlv.KIND]?.first()?.let(Tlv::int),
            )
        }
    }
}

data class NAddress(
    val kind: Int,
    val author: String,
    val dTag: String,
    val relay: List<NormalizedRelayUrl>,
) : Entity {
    companion object {
        fun create(kind: Int, author: String, dTag: String, relays: List<NormalizedRelayUrl>): String {
            val tlv =
                Tlv.Writer().add(Tlv.SPECIAL, dTag.toByteArray(Charsets.UTF_8)).relays(relays)
                    .add(Tlv.AUTHOR, bytes32(author)).add(Tlv.KIND, Tlv.int(kind))
            return Bech32.encode("naddr", tlv.build())
        }

        internal fun parse(data: ByteArray): NAddress {
            val records = Tlv.parse(data)
            return NAddress(
                Tlv.int(records.getValue(Tlv.KIND).first()),
                Nip19Parser.hex32(records.getValue(Tlv.AUTHOR).first()),
                String(records.getValue(Tlv.SPECIAL).first(), Charsets.UTF_8),
                relays(records),
            )
        }
    }
}
