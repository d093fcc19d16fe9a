/*
 * Sends an event to a single relay and reads it back by its id.
 */
package app.postr

internal interface RelayPublishTransport {
    suspend fun publishAndReadBack(
        relayUrl: String,
        eventJson: String,
        eventId: String,
    ): PublishAttempt
}
