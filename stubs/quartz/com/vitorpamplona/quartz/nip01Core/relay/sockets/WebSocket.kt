// Stands in for the Nostr library (com.vitorpamplona.quartz): the web socket that a relay client
// talks through, so that the app chooses the HTTP stack.
package com.vitorpamplona.quartz.nip01Core.relay.sockets

import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl

interface WebSocketListener {
    fun onOpen()

    fun onMessage(text: String)

    /** The socket is gone: closed by either side ([error] null) or failed. */
    fun onClosed(error: Throwable?)
}

interface WebSocket {
    fun connect()

    /** False when the text could not be queued (not connected, or closing). */
    fun send(text: String): Boolean

    fun disconnect()
}

fun interface WebsocketBuilder {
    fun build(url: NormalizedRelayUrl, listener: WebSocketListener): WebSocket
}
