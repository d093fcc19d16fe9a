/*
 * Collects recent private messages addressed to the owner by querying every discovery relay in
 * parallel and decrypting them into feedback with the signer. Raw events are deduplicated by id
 * across relays, then decrypted results are deduplicated again, sorted newest first and capped at
 * fifty.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter
import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class PrivateFeedbackFetcher {
    suspend fun fetch(
        ownerPubkey: String,
        signer: NostrSigner,
        nowSeconds: Long,
    ): List<PrivateFeedback> = coroutineScope {
        val decryptor = SignerFeedbackDecryptor(signer)
        // Look back 90 days, never before the epoch.
        val since = (nowSeconds - 90 * 24 * 60 * 60).coerceAtLeast(0)
        // Kinds 4 and 1059 are Nostr encrypted direct messages and gift wraps, and the p tag keeps
        // only events addressed to the owner.
        val filter = Filter(
            kinds = listOf(4, 1059),
            tags = mapOf("p" to listOf(ownerPubkey)),
            since = since,
            limit = 50,
        )
        // Each relay gets its own client and coroutine, and a null result counts as no events.
        val events = DISCOVERY_RELAYS
            .map { relayUrl ->
                async {
                    val client = externalNostrHttpClient(5)
                    fetchSubscriptionOnce(
                        client = client,
                        relayUrl = relayUrl,
                        filter = filter,
                        subscriptionPrefix = "postr-private-feedback",
                        parse = ::parsePrivateFeedbackFrame,
                    ).orEmpty()
                }
            }
            .awaitAll()
            .flatten()
            .distinctBy { it.id }

        // Events that fail to decrypt are dropped, and the per-relay limit of 50 is applied again
        // to the merged list.
        events
            .mapNotNull { event -> decryptPrivateFeedback(event, ownerPubkey, decryptor) }
            .distinctBy { it.eventId }
            .sortedByDescending { it.createdAt }
            .take(50)
    }
}
