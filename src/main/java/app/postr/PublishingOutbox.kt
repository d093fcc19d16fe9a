/*
 * Declares a suspend-based store of publish jobs keyed by event id. It supports saving, updating
 * state and diagnostics, lookups per pubkey, listing unfinished jobs, and observing one job as a
 * Flow.
 */
package app.postr

import kotlinx.coroutines.flow.Flow

/** Local store of publish jobs, keyed by event id. */
internal interface PublishingOutbox {
    suspend fun put(job: PublishJob): Boolean
    suspend fun update(eventId: String, state: PublishJobState, diagnostics: List<PublishRelayDiagnostic>? = null)
    suspend fun get(eventId: String): PublishJob?
    suspend fun allForPubkey(pubkey: String): List<PublishJob>
    suspend fun latestForPubkey(pubkey: String): PublishJob?
    suspend fun latest(): PublishJob?
    suspend fun removeTerminalForPubkey(pubkey: String)
    suspend fun unfinished(): List<PublishJob>
    /**
     * This method is not suspend, so it can be called outside a coroutine. The flow emits null
     * while no job exists for the id.
     */
    fun observe(eventId: String): Flow<PublishJob?>
}
