package app.postr

import kotlinx.coroutines.delay

/**
 * Waits [timeoutMillis], then calls [onReset] with the event id and author of [success].
 */
internal suspend fun postedAutoReset(
    timeoutMillis: Long,
    onReset: (expectedEventId: String, expectedAuthor: String) -> Unit,
    success: UiState.Posted,
) {
    // If the calling coroutine is cancelled during this wait, onReset never runs.
    delay(timeoutMillis)
    onReset(success.eventId, success.author)
}
