// Stands in for the Nostr library (com.vitorpamplona.quartz): publishing one event to a set of relays
// and collecting each relay's OK.
package com.vitorpamplona.quartz.nip01Core.relay.client.accessories

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.relay.client.NostrClient
import com.vitorpamplona.quartz.nip01Core.relay.client.RelayClientListener
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.Message
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.OkMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.EventCmd
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends [event] to every relay and waits until each has answered OK (or dropped the connection), at
 * most [timeoutSeconds]. A relay that accepted maps to true; refused, unreachable or silent to false.
 */
suspend fun NostrClient.publishAndCollectResults(
    event: Event,
    relays: Set<NormalizedRelayUrl>,
    timeoutSeconds: Long = 15,
): Map<NormalizedRelayUrl, Boolean> {
    val results = ConcurrentHashMap<NormalizedRelayUrl, Boolean>()
    val allAnswered = CompletableDeferred<Unit>()
    fun record(relay: NormalizedRelayUrl, accepted: Boolean) {
        if (relay in relays && results.putIfAbsent(relay, accepted) == null && results.size == relays.size) {
            allAnswered.complete(Unit)
        }
    }
    val listener =
        object : RelayClientListener {
            override fun onMessage(relay: NormalizedRelayUrl, message: Message) {
                if (message is OkMessage && message.eventId == event.id) record(relay, message.success)
            }

            override fun onDisconnected(relay: NormalizedRelayUrl, error: Throwable?) = record(relay, false)
        }
    subscribe(listener)
    try {
        relays.forEach { send(it, EventCmd(event)) }
        if (relays.isNotEmpty()) withTimeoutOrNull(timeoutSeconds * 1000) { allAnswered.await() }
    } finally {
        unsubscribe(listener)
    }
    return relays.associateWith { results[it] ?: false }
}
