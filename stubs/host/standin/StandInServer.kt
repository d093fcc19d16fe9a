// Stands in for the servers the app reaches over HTTPS and web sockets (none can be had here): on one
// loopback port, a Nostr relay (Relay: NIP-01 on a web socket upgrade, its NIP-11 document for
// Accept: application/nostr+json), a Blossom media server (PUT /upload, allowed only by a signed
// kind 24242 authorization, stores the body under its sha256; GET /<sha256> serves it) and web pages
// with og: tags for link previews (GET /page?title=&description=&image=). All answers are worked out
// from the requests and what was stored.
package standin

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nipB7Blossom.BlossomAuthorizationEvent
import java.awt.image.BufferedImage
import java.net.InetAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Protocol
import okhttp3.tls.HandshakeCertificates
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

/** A stored Blossom blob and the content type it was uploaded with. */
class Blob(val bytes: ByteString, val type: String)

class StandInServer(tls: HandshakeCertificates?, relayName: String = "Stand-in relay") : AutoCloseable {
    val relay = Relay(relayName)
    private val blobs = ConcurrentHashMap<String, Blob>()
    private val scheme = if (tls == null) "http" else "https"
    private val web = MockWebServer().apply {
        tls?.let { useHttps(it.sslSocketFactory()) }
        protocols = listOf(Protocol.HTTP_1_1)
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** https://127.0.0.1:<port> (http:// without TLS): the Blossom server and the web pages. */
    val url = "$scheme://127.0.0.1:${web.port}"

    /** wss://127.0.0.1:<port>/ (ws:// without TLS): the relay. */
    val relayUrl = "${scheme.replace("http", "ws")}://127.0.0.1:${web.port}/"

    /** The blobs uploaded so far, by sha256. */
    val uploads: Map<String, Blob> get() = blobs.toMap()

    /** The address of a page whose og:title, og:description and og:image are these. */
    fun pageUrl(title: String, description: String, image: String = "/icon.png"): String =
        "$url/page".toHttpUrl().newBuilder()
            .addQueryParameter("title", title)
            .addQueryParameter("description", description)
            .addQueryParameter("image", image)
            .build().toString()

    /** Forgets the relay's events and refusals and the uploaded blobs. */
    fun reset() {
        relay.reset()
        blobs.clear()
    }

    override fun close() = web.close()

    private fun answer(request: RecordedRequest): MockResponse {
        // Links handed out name the host the client asked for.
        val base = "$scheme://${request.headers["Host"]}"
        val path = request.url.encodedPath
        return when {
            request.headers["Upgrade"].equals("websocket", ignoreCase = true) ->
                MockResponse.Builder().webSocketUpgrade(relay.listener).build()
            // The relay document is sent for this Accept header on any path, and only a
            // Content-Type header goes with it; NIP-11 asks relays to also send CORS headers
            // (Access-Control-Allow-Origin and the like), which this answer does not.
            request.headers["Accept"]?.contains("application/nostr+json") == true ->
                respond(200, "application/nostr+json", relay.information("$base/icon.png").encodeUtf8())
            request.method == "PUT" && path == "/upload" -> upload(request, base)
            // Every method other than GET, and PUT /upload, gets 405 here. So HEAD /<sha256> and
            // DELETE /<sha256>, which Blossom servers answer, are refused.
            request.method != "GET" -> respond(405, "text/plain", "method not allowed".encodeUtf8())
            path == "/page" -> page(request.url)
            path == "/icon.png" -> respond(200, "image/png", icon)
            else -> Regex("/([0-9a-f]{64})(\\.\\w+)?").matchEntire(path)?.groupValues?.get(1)?.let(blobs::get)
                ?.let { respond(200, it.type, it.bytes) }
                ?: respond(404, "text/plain", "not found".encodeUtf8())
        }
    }

    private fun upload(request: RecordedRequest, base: String): MockResponse {
        val body = request.body ?: ByteString.EMPTY
        val sha256 = body.sha256().hex()
        val refusal = authorizationRefusal(request.headers["Authorization"], sha256, "$base/".toHttpUrl().host)
        if (refusal != null) {
            return MockResponse.Builder().code(401).setHeader("X-Reason", refusal).body(refusal).build()
        }
        val type = request.headers["Content-Type"]?.substringBefore(';')?.trim() ?: "application/octet-stream"
        blobs[sha256] = Blob(body, type)
        val descriptor = buildJsonObject {
            put("url", "$base/$sha256")
            put("sha256", sha256)
            put("size", body.size)
            put("type", type)
            put("uploaded", System.currentTimeMillis() / 1000)
        }
        return respond(200, "application/json", descriptor.toString().encodeUtf8())
    }

    /** Why the BUD-02 authorization does not allow this upload, or null when it does. */
    private fun authorizationRefusal(header: String?, sha256: String, host: String): String? {
        val token = header?.takeIf { it.startsWith("Nostr ") }?.removePrefix("Nostr ") ?: return "missing Nostr authorization"
        val event = runCatching { Event.fromJson(String(Base64.getUrlDecoder().decode(token.trim()))) }.getOrNull()
            ?: return "malformed authorization"
        fun tag(name: String) = event.tags.filter { it.size > 1 && it[0] == name }.map { it[1] }
        val now = System.currentTimeMillis() / 1000
        return when {
            event.kind != BlossomAuthorizationEvent.KIND -> "authorization is not kind 24242"
            !event.verify() -> "authorization does not verify"
            event.createdAt > now + 60 -> "authorization is from the future"
            tag("expiration").firstOrNull()?.toLongOrNull()?.let { it > now } != true -> "authorization expired"
            "upload" !in tag("t") -> "authorization is not for upload"
            sha256 !in tag("x") -> "authorization is for another blob"
            tag("server").let { it.isNotEmpty() && host !in it } -> "authorization is for another server"
            else -> null
        }
    }

    private fun page(url: HttpUrl): MockResponse {
        fun param(name: String) = (url.queryParameter(name) ?: "").replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
        val html = """
            <!doctype html>
            <html><head><title>${param("title")}</title>
            <meta property="og:title" content="${param("title")}">
            <meta property="og:description" content="${param("description")}">
            <meta property="og:image" content="${param("image")}">
            </head><body><h1>${param("title")}</h1><p>${param("description")}</p></body></html>
        """.trimIndent()
        return respond(200, "text/html; charset=utf-8", html.encodeUtf8())
    }

    private fun respond(code: Int, type: String, body: ByteString) =
        MockResponse.Builder().code(code).setHeader("Content-Type", type).body(Buffer().write(body)).build()

    private companion object {
        /** A 16×16 PNG drawn here: the relay's icon and the pages' default image. */
        val icon: ByteString by lazy {
            val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            image.setRGB(0, 0, 16, 16, IntArray(256) { 0x7e57c2 }, 0, 16)
            Buffer().also { ImageIO.write(image, "png", it.outputStream()) }.readByteString()
        }
    }
}
