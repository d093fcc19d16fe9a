package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.ClosedMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.EoseMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.EventMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.Message
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.MessageDecoder
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.CloseCmd
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.ReqCmd
import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Returns null on timeout. Otherwise it returns what was collected, which may be partial or empty
 * after a failure.
 */
internal suspend fun <T : Any> fetchSubscriptionOnce(
  client: OkHttpClient,
  relayUrl: String,
  filter: Filter,
  subscriptionPrefix: String,
  timeoutMillis: Long = 5_000L,
  maxResults: Int = 100,
  parse: (String) -> T?,
): List<T>? = withTimeoutOrNull(timeoutMillis) {
  require(maxResults > 0) { "maxResults must be positive" }
  // The nanoTime suffix keeps this subscription id distinct, so events for other subscriptions are
  // ignored.
  val subId = "$subscriptionPrefix-${System.nanoTime()}"
  val results = mutableListOf<T>()
  suspendCancellableCoroutine { continuation ->
    lateinit var socket: WebSocket
    // EOSE, CLOSED, the result cap and failure can each call this. The isActive check makes only
    // the first call close the socket and resume. The socket is the callback's own: a failure can
    // arrive before newWebSocket has returned.
    fun finish(socket: WebSocket) {
      if (!continuation.isActive) return
      socket.send(CloseCmd(subId).toJson())
      socket.close(1000, null)
      continuation.resume(results.toList())
    }
    socket = client.newWebSocket(
      Request.Builder().url(relayUrl).build(),
      object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
          webSocket.send(ReqCmd(subId, listOf(filter)).toJson())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
          // Frames over 512,000 characters are dropped before decoding.
          if (text.length > 512_000) return
          val message: Message? = runCatching { MessageDecoder.default.decode(text) }.getOrNull()
          when (message) {
            is EventMessage -> {
              if (message.subId == subId && results.size < maxResults) {
                // parse gets the raw frame text, not the decoded message.
                parse(text)?.let { results += it; if (results.size == maxResults) finish(webSocket) }
              }
            }
            is EoseMessage -> if (message.subId == subId) finish(webSocket)
            is ClosedMessage -> if (message.subId == subId) finish(webSocket)
            else -> Unit
          }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = finish(webSocket)
      },
    )
    // A timeout cancels the coroutine, and this also tears down the socket.
    continuation.invokeOnCancellation { socket.cancel() }
  }
}
