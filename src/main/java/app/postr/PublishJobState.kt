/*
 * Closed set of publish job states, so a `when` over them can be exhaustive: Pending carries
 * nothing, Publishing an attempt number, Accepted relay URLs, and the three failure states a
 * reason string.
 */
package app.postr

internal sealed interface PublishJobState {
    data object Pending : PublishJobState
    data class Publishing(val attempt: Int) : PublishJobState
    data class Accepted(val relayUrls: List<String>) : PublishJobState
    data class Retryable(val reason: String) : PublishJobState
    data class Rejected(val reason: String) : PublishJobState
    data class TransportFailed(val reason: String) : PublishJobState
}
