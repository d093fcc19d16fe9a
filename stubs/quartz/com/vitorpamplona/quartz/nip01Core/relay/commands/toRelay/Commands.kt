// Stands in for the Nostr library (com.vitorpamplona.quartz): the client-to-relay messages of NIP-01.
package com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.appendJsonString
import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter

sealed interface Command {
    fun toJson(): String
}

/** ["REQ", subId, filter...] */
class ReqCmd(
    val subId: String,
    val filters: List<Filter>,
) : Command {
    override fun toJson(): String =
        buildString {
            append("[\"REQ\",").appendJsonString(subId)
            filters.forEach { append(',').append(it.toJson()) }
            append(']')
        }
}

/** ["EVENT", event] */
class EventCmd(
    val event: Event,
) : Command {
    override fun toJson(): String = "[\"EVENT\",${event.toJson()}]"
}

/** ["CLOSE", subId] */
class CloseCmd(
    val subId: String,
) : Command {
    override fun toJson(): String = StringBuilder("[\"CLOSE\",").appendJsonString(subId).append(']').toString()
}
