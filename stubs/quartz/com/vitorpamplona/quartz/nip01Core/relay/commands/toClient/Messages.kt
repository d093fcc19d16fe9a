// Stands in for the Nostr library (com.vitorpamplona.quartz): the relay-to-client messages of NIP-01
// that a client acts on (EVENT, EOSE, CLOSED, OK) and their decoder.
package com.vitorpamplona.quartz.nip01Core.relay.commands.toClient

import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

sealed interface Message

class EventMessage(val subId: String, val event: Event) : Message

class EoseMessage(val subId: String) : Message

class ClosedMessage(val subId: String, val message: String) : Message

class OkMessage(val eventId: String, val success: Boolean, val message: String) : Message

class MessageDecoder {
    /** Throws on anything that is not one of these messages (NOTICE and AUTH included). */
    fun decode(text: String): Message {
        val array = Json.parseToJsonElement(text).jsonArray
        fun str(index: Int) = array[index].jsonPrimitive.content
        fun optional(index: Int) = array.getOrNull(index)?.jsonPrimitive?.contentOrNull ?: ""
        // This stub throws for NOTICE and AUTH, unlike the library's decoder, which turns them
        // into messages of their own.
        return when (str(0)) {
            "EVENT" -> EventMessage(str(1), Event.fromJson(array[2].jsonObject))
            "EOSE" -> EoseMessage(str(1))
            "CLOSED" -> ClosedMessage(str(1), optional(2))
            "OK" -> OkMessage(str(1), array[2].jsonPrimitive.boolean, optional(3))
            else -> throw IllegalArgumentException("Unknown relay message: ${array.firstOrNull()}")
        }
    }

    companion object {
        val default = MessageDecoder()
    }
}

