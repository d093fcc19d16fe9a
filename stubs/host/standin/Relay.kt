// Stands in for the Nostr relays the app talks to (none can be reached here): a small working relay
// on loopback. NIP-01 over a web socket: EVENT is checked (id and signature), stored and answered with
// OK; REQ answers the stored events that match its filters, then EOSE, and stays open for new ones
// until CLOSE. NIP-50 search is a plain case-insensitive match on the content. NIP-11 information is
// served by StandInServer from information().
package standin

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class Relay(val name: String) {
    // These three are guarded by this relay; frames are sent under the lock, so a subscriber
    // sees stored events, EOSE and live events in order.
    private val stored = mutableListOf<Event>()
    private val refused = mutableListOf<String>()
    private val subscriptions = mutableMapOf<Pair<WebSocket, String>, List<JsonObject>>()

    /** When set, every EVENT is refused with this reason, such as "blocked: not on the allow list". */
    @Volatile
    var refuseWith: String? = null

    /** The events held, in the order they were accepted. */
    val events: List<Event> get() = synchronized(this) { stored.toList() }

    /** The reasons given for refused events, in order. */
    val refusals: List<String> get() = synchronized(this) { refused.toList() }

    /** Takes [eventJson] as a client's EVENT would be taken: null once stored, or the refusal reason. */
    fun publish(eventJson: String): String? = accept(Event.fromJson(eventJson))

    /** Forgets events, refusals, the refusal switch and open subscriptions. */
    fun reset() = synchronized(this) {
        stored.clear()
        refused.clear()
        subscriptions.clear()
        refuseWith = null
    }

    /** The NIP-11 document, with [iconUrl] as the relay's icon. */
    fun information(iconUrl: String): String =
        buildJsonObject {
            put("name", name)
            put("description", "A relay on loopback that stands in for the public ones in tests and runs.")
            put("icon", iconUrl)
            putJsonArray("supported_nips") { listOf(1, 11, 50).forEach { add(it) } }
            put("software", "standin")
            put("version", "1")
        }.toString()

    private fun accept(event: Event): String? =
        synchronized(this) {
            val reason = when {
                refuseWith != null -> refuseWith
                event.id != EventHasher.hashId(event.pubKey, event.createdAt, event.kind, event.tags, event.content) ->
                    "invalid: the event id does not match its content"
                !event.verify() -> "invalid: the signature does not verify"
                else -> null
            }
            if (reason != null) {
                refused += reason
            } else if (stored.none { it.id == event.id }) {
                stored += event
                subscriptions.filter { (_, filters) -> filters.any { matches(it, event) } }
                    .forEach { (key, _) -> key.first.send(eventFrame(key.second, event)) }
            }
            reason
        }

    /** The web socket side: one listener serves every connection. */
    val listener: WebSocketListener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { Json.parseToJsonElement(text).jsonArray }.getOrNull()
            val type = message?.getOrNull(0)?.let { (it as? JsonPrimitive)?.content }
            runCatching {
                when (type) {
                    "EVENT" -> onEvent(webSocket, message[1].jsonObject)
                    "REQ" -> onReq(webSocket, message[1].jsonPrimitive.content, message.drop(2).map { it.jsonObject })
                    "CLOSE" -> synchronized(this@Relay) { subscriptions.remove(webSocket to message[1].jsonPrimitive.content) }
                    else -> webSocket.send(frame("NOTICE", "error: unknown message $type"))
                }
            }.onFailure { webSocket.send(frame("NOTICE", "error: malformed $type: ${it.message}")) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)
    }

    private fun onEvent(socket: WebSocket, json: JsonObject) {
        val id = json["id"]?.jsonPrimitive?.content ?: throw IllegalArgumentException("event without id")
        val reason = runCatching { accept(Event.fromJson(json)) }.getOrElse { "invalid: ${it.message}" }
        socket.send(JsonArray(listOf(JsonPrimitive("OK"), JsonPrimitive(id), JsonPrimitive(reason == null), JsonPrimitive(reason ?: ""))).toString())
    }

    private fun onReq(socket: WebSocket, subId: String, filters: List<JsonObject>) =
        synchronized(this) {
            subscriptions[socket to subId] = filters
            filters.flatMap { filter ->
                // Newest first; limit counts per filter, as in NIP-01.
                val found = stored.filter { matches(filter, it) }.sortedByDescending { it.createdAt }
                // Events with the same created_at stay in arrival order here, whereas NIP-01 puts
                // the lowest id first among ties, so a limit can cut a tie differently.
                filter["limit"]?.jsonPrimitive?.int?.let(found::take) ?: found
            }.distinctBy { it.id }.forEach { socket.send(eventFrame(subId, it)) }
            socket.send(frame("EOSE", subId))
        }

    private fun forget(socket: WebSocket) {
        synchronized(this) { subscriptions.keys.removeAll { it.first == socket } }
    }

    private fun matches(filter: JsonObject, event: Event): Boolean =
        filter.all { (key, value) ->
            when {
                key == "ids" -> event.id in value.strings()
                key == "authors" -> event.pubKey in value.strings()
                key == "kinds" -> event.kind.toString() in value.strings()
                // Any tag name after # is matched here, while NIP-01 defines tag filters for
                // single-letter tag names only.
                key.startsWith("#") -> event.tags.any { it.size > 1 && it[0] == key.drop(1) && it[1] in value.strings() }
                key == "since" -> event.createdAt >= value.jsonPrimitive.long
                key == "until" -> event.createdAt <= value.jsonPrimitive.long
                key == "search" -> event.content.contains(value.jsonPrimitive.content, ignoreCase = true)
                else -> true // limit, and fields this relay does not filter on
            }
        }

    private fun JsonElement.strings() = jsonArray.map { it.jsonPrimitive.content }

    private fun frame(type: String, value: String) = JsonArray(listOf(JsonPrimitive(type), JsonPrimitive(value))).toString()

    private fun eventFrame(subId: String, event: Event) = "[\"EVENT\",${JsonPrimitive(subId)},${event.toJson()}]"
}
