// Stands in for the Nostr library (com.vitorpamplona.quartz): bech32 (BIP-173) without the 90
// character limit, as NIP-19 uses it, and the TLV records of its longer entities.
package com.vitorpamplona.quartz.nip19Bech32

import java.io.ByteArrayOutputStream

internal object Bech32 {
    private const val CHARSET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l"
    private val GENERATOR = intArrayOf(0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3)

    private fun polymod(values: IntArray): Int {
        var chk = 1
        for (v in values) {
            val top = chk ushr 25
            chk = ((chk and 0x1ffffff) shl 5) xor v
            for (i in 0 until 5) if ((top ushr i) and 1 == 1) chk = chk xor GENERATOR[i]
        }
        return chk
    }

    private fun hrpExpand(hrp: String): IntArray =
        hrp.map { it.code ushr 5 }.toIntArray() + 0 + hrp.map { it.code and 31 }.toIntArray()

    fun encode(hrp: String, data: ByteArray): String {
        val values = convertBits(data.map { it.toInt() and 0xff }.toIntArray(), 8, 5, pad = true)
        val mod = polymod(hrpExpand(hrp) + values + IntArray(6)) xor 1
        val checksum = IntArray(6) { (mod ushr (5 * (5 - it))) and 31 }
        return hrp + "1" + (values + checksum).joinToString("") { CHARSET[it].toString() }
    }

    /** Returns the human-readable part and the data bytes; throws on a bad checksum or mixed case. */
    fun decode(text: String): Pair<String, ByteArray> {
        require(text == text.lowercase() || text == text.uppercase()) { "Mixed case" }
        val lower = text.lowercase()
        val separator = lower.lastIndexOf('1')
        require(separator >= 1 && lower.length - separator > 6) { "No bech32 separator" }
        val hrp = lower.substring(0, separator)
        val values = lower.substring(separator + 1).map { CHARSET.indexOf(it).also { v -> require(v >= 0) { "Bad character $it" } } }.toIntArray()
        require(polymod(hrpExpand(hrp) + values) == 1) { "Bad checksum" }
        val data = convertBits(values.copyOfRange(0, values.size - 6), 5, 8, pad = false)
        return hrp to ByteArray(data.size) { data[it].toByte() }
    }

    private fun convertBits(data: IntArray, from: Int, to: Int, pad: Boolean): IntArray {
        var acc = 0
        var bits = 0
        val out = mutableListOf<Int>()
        val maxv = (1 shl to) - 1
        for (b in data) {
            acc = (acc shl from) or b
            bits += from
            while (bits >= to) {
                bits -= to
                out.add((acc ushr bits) and maxv)
            }
        }
        if (pad) {
            if (bits > 0) out.add((acc shl (to - bits)) and maxv)
        } else {
            require(bits < from && ((acc shl (to - bits)) and maxv) == 0) { "Bad padding" }
        }
        return out.toIntArray()
    }
}

internal object Tlv {
    const val SPECIAL = 0
    const val RELAY = 1
    const val AUTHOR = 2
    const val KIND = 3

    fun parse(data: ByteArray): Map<Int, List<ByteArray>> {
        val records = mutableMapOf<Int, MutableList<ByteArray>>()
        var i = 0
        while (i + 2 <= data.size) {
            val type = data[i].toInt() and 0xff
            val length = data[i + 1].toInt() and 0xff
            require(i + 2 + length <= data.size) { "Truncated TLV" }
            records.getOrPut(type) { mutableListOf() }.add(data.copyOfRange(i + 2, i + 2 + length))
            i += 2 + length
        }
        require(i == data.size) { "Truncated TLV" }
        return records
    }

    class Writer {
        private val out = ByteArrayOutputStream()

        fun add(type: Int, value: ByteArray): Writer =
            apply {
                require(value.size <= 255) { "TLV value too long" }
                out.write(type)
                out.write(value.size)
                out.write(value)
            }

        fun build(): ByteArray = out.toByteArray()
    }

    fun int(value: Int): ByteArray = ByteArray(4) { (value ushr (24 - 8 * it)).toByte() }

    fun int(bytes: ByteArray): Int {
        require(bytes.size == 4) { "Kind is not 4 bytes" }
        return bytes.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xff) }
    }
}
