/*
 * Adapts OkHttp's web socket to the relay library's WebSocket. Builder makes one OkHttpClient that
 * all relay sockets share, and connect opens a socket and keeps it. OkHttp's callbacks, which run
 * on its own threads, are forwarded to the relay listener, while send and disconnect act on the
 * kept socket.
 */
package app.postr.relay

import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import com.vitorpamplona.quartz.nip01Core.relay.sockets.WebSocket
import com.vitorpamplona.quartz.nip01Core.relay.sockets.WebSocketListener
import com.vitorpamplona.quartz.nip01Core.relay.sockets.WebsocketBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * A relay client's web socket over OkHttp. Nothing is opened until connect; the listener hears of
 * the open, each text frame and the end, whether closed or failed.
 */
class OkHttpWebSocket(
    private val url: NormalizedRelayUrl,
    private val client: OkHttpClient,
    private val userAgent: String,
    private val listener: WebSocketListener,
) : WebSocket {
    /**
     * Written by connect and read by send and disconnect, possibly on other threads; null until
     * connect.
     */
    @Volatile
    private var socket: okhttp3.WebSocket? = null

    override fun connect() {
        val request = Request.Builder().url(url.url).header("User-Agent", userAgent).build()
        socket = client.newWebSocket(request, object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) = listener.onOpen()

            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = listener.onMessage(text)

            // Answers the relay's close so the socket can end.
            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                // 1000 is the WebSocket normal-closure code.
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) = listener.onClosed(null)

            // OkHttp ends a socket with either onClosed or onFailure, so the listener hears of one
            // end, where null means a clean close.
            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) = listener.onClosed(t)
        })
    }

    /**
     * False before connect and whenever OkHttp refuses the frame.
     */
    override fun send(text: String): Boolean = socket?.send(text) ?: false

    override fun disconnect() {
        socket?.close(1000, null)
    }

    /** One OkHttp client, with this connect timeout, user agent and resolver, for every relay. */
    class Builder(
        connectTimeoutSeconds: Long,
        private val userAgent: String,
        dns: Dns,
    ) : WebsocketBuilder {
        /**
         * Built once per Builder, so every socket it makes shares this client's connection pool
         * and threads.
         */
        private val client = OkHttpClient.Builder()
            .dns(dns)
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .build()

        override fun build(url: NormalizedRelayUrl, listener: WebSocketListener): WebSocket =
            OkHttpWebSocket(url, client, userAgent, listener)
    }
}
