// Stands in for the Nostr library (com.vitorpamplona.quartz): the NIP-01 event id (SHA-256 of the
// serialized [0,pubkey,created_at,kind,tags,content] array) and the BIP-340 signature check.
package com.vitorpamplona.quartz.nip01Core.crypto

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.Hex
import com.vitorpamplona.quartz.nip01Core.core.appendJsonString
import com.vitorpamplona.quartz.nip01Core.core.appendJsonTags
import fr.acinq.secp256k1.Secp256k1
import fr.acinq.secp256k1.Secp256k1Exception
import java.security.MessageDigest

object EventHasher {
    fun hashId(
        pubKey: String,
        createdAt: Long,
        kind: Int,
        tags: Array<Array<String>>,
        content: String,
    ): String {
        val serialized =
            buildString {
                append("[0,").appendJsonString(pubKey)
                append(',').append(createdAt).append(',').append(kind).append(',')
                appendJsonTags(tags).append(',').appendJsonString(content).append(']')
            }
        return Hex.encode(MessageDigest.getInstance("SHA-256").digest(serialized.toByteArray(Charsets.UTF_8)))
    }
}

/** True only when the id is the hash of the fields and sig is pubKey's BIP-340 signature of the id. */
fun Event.verify(): Boolean {
    if (id != EventHasher.hashId(pubKey, createdAt, kind, tags, content)) return false
    if (id.length != 64 || pubKey.length != 64 || sig.length != 128 || !Hex.isHex(pubKey) || !Hex.isHex(sig)) return false
    // The native check throws when pubKey is not an x coordinate on the curve.
    return try {
        Secp256k1.verifySchnorr(Hex.decode(sig), Hex.decode(id), Hex.decode(pubKey))
    } catch (_: Secp256k1Exception) {
        false
    }
}
