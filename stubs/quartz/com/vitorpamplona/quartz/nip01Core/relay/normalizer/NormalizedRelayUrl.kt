// Stands in for the Nostr library (com.vitorpamplona.quartz): relay URLs in one canonical form, so
// that equal relays compare equal.
package com.vitorpamplona.quartz.nip01Core.relay.normalizer

import java.net.URI

data class NormalizedRelayUrl(
    val url: String,
)

/**
 * Lowercases scheme and host, maps http(s) to ws(s), adds wss:// when no scheme is given, drops the
 * default port and the fragment, and writes an empty path as "/". Throws when there is no host or
 * the scheme is not a web socket one.
 */
fun normalizeRelayUrl(url: String): NormalizedRelayUrl {
    val trimmed = url.trim()
    val uri = URI(if (trimmed.contains("://")) trimmed else "wss://$trimmed")
    val scheme =
        when (uri.scheme?.lowercase()) {
            "wss", "https" -> "wss"
            "ws", "http" -> "ws"
            else -> throw IllegalArgumentException("Not a relay URL: $url")
        }
    val host = uri.host?.lowercase()?.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("No host in $url")
    val port = uri.port.takeIf { it != -1 && it != (if (scheme == "wss") 443 else 80) }
    val normalized =
        buildString {
            append(scheme).append("://")
            uri.rawUserInfo?.let { append(it).append('@') }
            append(host)
            port?.let { append(':').append(it) }
            append(uri.rawPath.orEmpty().ifEmpty { "/" })
            uri.rawQuery?.let { append('?').append(it) }
        }
    return NormalizedRelayUrl(normalized)
}

// Both forms take one String on the JVM, so this one gets its own JVM name.
@JvmName("normalizeRelayUrlReceiver")
fun String.normalizeRelayUrl(): NormalizedRelayUrl = normalizeRelayUrl(this)
