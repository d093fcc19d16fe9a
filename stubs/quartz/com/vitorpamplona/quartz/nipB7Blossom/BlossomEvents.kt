// Stands in for the Nostr library (com.vitorpamplona.quartz): the Blossom server list (kind 10063)
// and the signed upload authorization (kind 24242) sent in the Authorization header.
package com.vitorpamplona.quartz.nipB7Blossom

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner
import com.vitorpamplona.quartz.nip01Core.signers.eventTemplate
import java.net.URI
import java.util.Base64

class BlossomServersEvent(
    id: String,
    pubKey: String,
    createdAt: Long,
    tags: Array<Array<String>>,
    content: String,
    sig: String,
) : Event(id, pubKey, createdAt, KIND, tags, content, sig) {
    /** The values of the ["server", url] tags, in order. */
    fun servers(): List<String> = tags.filter { it.size >= 2 && it[0] == "server" }.map { it[1] }

    companion object {
        const val KIND = 10063
    }
}

class BlossomAuthorizationEvent(
    id: String,
    pubKey: String,
    createdAt: Long,
    tags: Array<Array<String>>,
    content: String,
    sig: String,
) : Event(id, pubKey, createdAt, KIND, tags, content, sig) {
    /** "Nostr " and the event JSON in base64url without padding. */
    fun toAuthorizationHeader(): String = "Nostr " + Base64.getUrlEncoder().withoutPadding().encodeToString(toJson().toByteArray())

    companion object {
        const val KIND = 24242

        /**
         * Signs an upload grant for the blob [fileHash], valid for [expirationSeconds] and only on
         * the hosts of [serverBaseUrls].
         */
        suspend fun createUploadAuth(
            fileHash: String,
            contentLength: Long,
            contentType: String,
            signer: NostrSigner,
            serverBaseUrls: List<String>,
            expirationSeconds: Int,
        ): BlossomAuthorizationEvent {
            val now = System.currentTimeMillis() / 1000
            val template =
                eventTemplate<BlossomAuthorizationEvent>(KIND, "Upload $contentType", now) {
                    add(arrayOf("t", "upload"))
                    add(arrayOf("x", fileHash))
                    add(arrayOf("size", contentLength.toString()))
                    add(arrayOf("expiration", (now + expirationSeconds).toString()))
                    serverBaseUrls.mapNotNull { runCatching { URI(it).host?.lowercase() }.getOrNull() }.distinct().forEach {
                        add(arrayOf("server", it))
                    }
                }
            return signer.sign(template)
        }
    }
}
