// Stands in for the Nostr library (com.vitorpamplona.quartz): a client that keeps one web socket per
// relay, sends commands to relays and hands the decoded replies to its listeners.
package com.vitorpamplona.quartz.nip01Core.relay.client

import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.Message
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.MessageDecoder
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.Command
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import com.vitorpamplona.quartz.nip01Core.relay.sockets.WebSocket
import com.vitorpamplona.quartz.nip01Core.relay.sockets.WebSocketListener
import com.vitorpamplona.quartz.nip01Core.relay.sockets.WebsocketBuilder
import java.util.concurrent.CopyOnWriteArrayList

interface RelayClientListener {
    fun onMessage(relay: NormalizedRelayUrl, message: Message)

    /** The connection to [relay] closed or could not be made; what was queued for it is dropped. */
    fun onDisconnected(relay: NormalizedRelayUrl, error: Throwable?)
}

class NostrClient(
    private val websocketBuilder: WebsocketBuilder,
) {
    private val connections = mutableMapOf<NormalizedRelayUrl, Connection>()
    private val listeners = CopyOnWriteArrayList<RelayClientListener>()

    fun subscribe(listener: RelayClientListener) = listeners.add(listener)

    fun unsubscribe(listener: RelayClientListener) = listeners.remove(listener)

    /** Opens the relay's socket if needed; commands wait in a queue until it is open. */
    fun send(relay: NormalizedRelayUrl, command: Command) {
        val connection =
            synchronized(connections) {
                connections.getOrPut(relay) { Connection(relay).also { it.socket = websocketBuilder.build(relay, it) } }
            }
        connection.send(command.toJson())
    }

    fun disconnect() {
        val open = synchronized(connections) { connections.values.toList().also { connections.clear() } }
        open.forEach { it.socket.disconnect() }
    }

    private inner class Connection(
        val relay: NormalizedRelayUrl,
    ) : WebSocketListener {
        lateinit var socket: WebSocket
        private var open = false
        private var started = false
        private val queue = mutableListOf<String>()

        fun send(text: String) {
            val connectNow =
                synchronized(this) {
                    if (open) {
                        socket.send(text)
                        return
                    }
                    queue.add(text)
                    val first = !started
                    started = true
                    first
                }
            if (connectNow) socket.connect()
        }

        override fun onOpen() {
            synchronized(this) {
                open = true
                queue.forEach { socket.send(it) }
                queue.clear()
            }
        }

        override fun onMessage(text: String) {
            val message = runCatching { MessageDecoder.default.decode(text) }.getOrNull() ?: return
            listeners.forEach { it.onMessage(relay, message) }
        }

        override fun onClosed(error: Throwable?) {
            synchronized(connections) { if (connections[relay] === this) connections.remove(relay) }
            synchronized(this) {
                open = false
                queue.clear()
            }
            listeners.forEach { it.onDisconnected(relay, error) }
        }
    }
}
