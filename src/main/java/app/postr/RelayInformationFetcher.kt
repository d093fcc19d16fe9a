/*
 * Downloads and parses a relay's information document, returning null on any failure. The client
 * resolves hosts through PublicInternetDns, gives up after five seconds and never follows
 * redirects. A response is used only if it succeeded, came over HTTPS and fits in 64 KiB.
 */
package app.postr

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads relay information over HTTPS with a bounded response size. */
internal class RelayInformationFetcher(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .dns(PublicInternetDns)
        .callTimeout(5, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build(),
) {
    suspend fun fetch(relay: String): RelayInformation? = withContext(Dispatchers.IO) {
        // If no URL can be built from the relay string, the method returns null without a network
        // call.
        val url = relayInformationUrl(relay) ?: return@withContext null
        // Network, I/O and parse exceptions all become null here.
        runCatching {
            client.newCall(
                Request.Builder().url(url).header("Accept", "application/nostr+json").build(),
            ).execute().use { response ->
                if (!response.isSuccessful || !response.request.url.isHttps) return@use null
                val body = response.body
                // contentLength is -1 when the server sends no length, so this check rejects only
                // declared sizes. The buffer check below covers the rest.
                if (body.contentLength() > MAX_RELAY_INFORMATION_BYTES) return@use null
                val source = body.source()
                // The request asks for one byte past the limit. If 65,537 bytes arrive, the body
                // is too large. A shorter body stops at end of stream with all of it buffered.
                source.request(MAX_RELAY_INFORMATION_BYTES + 1)
                if (source.buffer.size > MAX_RELAY_INFORMATION_BYTES) return@use null
                parseRelayInformation(source.readUtf8())
            }
        }.getOrNull()
    }

    private companion object {
        const val MAX_RELAY_INFORMATION_BYTES = 64L * 1024L
    }
}
