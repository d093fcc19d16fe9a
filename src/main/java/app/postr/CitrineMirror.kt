/*
 * Publishes a text note to one relay, local by default, using a fresh client per call, while a
 * shared tracker keyed by event id gates each attempt.
 */
package app.postr

import app.postr.relay.OkHttpWebSocket
import com.vitorpamplona.quartz.nip01Core.relay.client.NostrClient
import com.vitorpamplona.quartz.nip01Core.relay.client.accessories.publishAndCollectResults
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.normalizeRelayUrl
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import okhttp3.Dns

internal object CitrineMirror {
    private val attempts = MirrorAttemptTracker()

    suspend fun publish(event: TextNoteEvent) {
        // When begin returns false, nothing is published and no client is created.
        if (!attempts.begin(event.id)) return
        val client = NostrClient(OkHttpWebSocket.Builder(1L, "Postr/1.0", Dns.SYSTEM))
        try {
            mirrorBestEffort {
                // The postr.citrineRelay system property replaces the default relay URL.
                client.publishAndCollectResults(
                    event,
                    setOf((System.getProperty("postr.citrineRelay") ?: "ws://127.0.0.1:4869").normalizeRelayUrl()),
                    1L
                )
            }
        } finally {
            // Inside finally, so the client disconnects and the tracker is released even when
            // publishing throws.
            client.disconnect()
            attempts.finish(event.id)
        }
    }
}
