// Stands in for the route from the device to a server on the public internet that is known by its
// name: an HTTP CONNECT proxy on loopback, used through the JVM's standard proxy settings
// (https.proxyHost / https.proxyPort, set by StandIns.start()). It opens tunnels to [host] only,
// which it resolves to [address] itself, and copies the bytes both ways; TLS runs end to end
// through it. A client with an HTTP proxy at an IP literal asks its own resolver for nothing, so
// the app's clients, whose resolver refuses names of non-public addresses, reach the loopback
// stand-in under a name while that resolver and the app's rules for server names stay as they are.
package standin

import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

class TunnelProxy(private val host: String, private val address: InetAddress) : AutoCloseable {
    private val listener = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    /** The proxy's port on 127.0.0.1. */
    val port: Int get() = listener.localPort

    init {
        thread(isDaemon = true, name = "standin-proxy") {
            while (!listener.isClosed) {
                val client = runCatching { listener.accept() }.getOrNull() ?: continue
                thread(isDaemon = true, name = "standin-proxy-tunnel") { tunnel(client) }
            }
        }
    }

    override fun close() = listener.close()

    private fun tunnel(client: Socket) = client.use {
        val input = client.getInputStream()
        val output = client.getOutputStream()
        // Only a CONNECT to a host name is taken. A bracketed IPv6 literal, which holds colons, or
        // a plain-HTTP request such as GET of an absolute URL gets 403, where an ordinary HTTP
        // proxy would serve it.
        val target = Regex("CONNECT ([^\\s:]+):(\\d+) HTTP/1\\.[01]").matchEntire(head(input).substringBefore("\r\n"))
        if (target == null || !target.groupValues[1].equals(host, ignoreCase = true)) {
            output.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".toByteArray())
            return@use
        }
        // A stand-in that a finished run has closed refuses the connection: the client sees the tunnel end.
        val upstream = runCatching { Socket(address, target.groupValues[2].toInt()) }.getOrNull() ?: return@use
        upstream.use { server ->
            output.write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
            output.flush()
            thread(isDaemon = true, name = "standin-proxy-upstream") {
                runCatching { input.copyTo(server.getOutputStream()) }
                runCatching { server.shutdownOutput() }
            }
            runCatching { server.getInputStream().copyTo(output) }
        }
    }

    // The request line and headers, up to the blank line; nothing past it is read.
    private fun head(input: InputStream): String {
        val bytes = StringBuilder()
        while (!bytes.endsWith("\r\n\r\n") && bytes.length < 8192) {
            val next = input.read()
            if (next < 0) break
            bytes.append(next.toChar())
        }
        return bytes.toString()
    }
}
