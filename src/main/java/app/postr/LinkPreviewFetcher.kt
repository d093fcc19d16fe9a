/*
 * Fetches a web page and turns it into a LinkPreview, following redirects by hand. fetch goes
 * through a LinkPreviewCache whose loader is load. load runs the blocking OkHttp calls on the IO
 * dispatcher and sends each redirect target back through safePreviewUrl. Only text/html bodies
 * within MAX_HTML_BYTES reach parseLinkPreview, and any thrown exception or failed check yields
 * null.
 */
package app.postr

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Body size cap of 256 KiB; a larger declared or buffered body gives no preview.
 */
private const val MAX_HTML_BYTES = 262_144L

class LinkPreviewFetcher(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .dns(PublicInternetDns)
        .callTimeout(5, TimeUnit.SECONDS)
        .followRedirects(false)
        .build()
) : AutoCloseable {
    private val cache = LinkPreviewCache { url -> load(url) }

    suspend fun fetch(url: String): LinkPreview? = cache.get(url)

    override fun close() = cache.close()

    private suspend fun load(url: String): LinkPreview? = withContext(Dispatchers.IO) {
        runCatching {
            var currentUrl = url
            // Counts 0 to 3 permit three followed redirects: a fourth 3xx response arrives at
            // count 3 and returns null.
            for (redirectCount in 0..3) {
                client.newCall(
                    Request.Builder()
                        .url(currentUrl)
                        .header("User-Agent", "Postr/1.0")
                        .build()
                ).execute().use { response ->
                    if (response.code in 300..399) {
                        if (redirectCount == 3) return@runCatching null
                        val location = response.header("Location") ?: return@runCatching null
                        currentUrl = response.request.url.resolve(location)?.toString()
                            ?.let(::safePreviewUrl)
                            ?: return@runCatching null
                        return@use
                    }
                    if (!response.isSuccessful) return@runCatching null
                    val contentType = response.body.contentType()
                    if (contentType?.type != "text" || contentType.subtype != "html") return@runCatching null
                    // contentLength is -1 when the size is unknown, which passes here, so the
                    // buffered check below still enforces the cap.
                    if (response.body.contentLength() > MAX_HTML_BYTES) return@runCatching null
                    val source = response.body.source()
                    // Buffer one byte past the limit to detect oversized bodies.
                    source.request(MAX_HTML_BYTES + 1)
                    if (source.buffer.size > MAX_HTML_BYTES) return@runCatching null
                    return@runCatching parseLinkPreview(url, source.readUtf8())
                }
            }
            null
        }.getOrNull()
    }
}
