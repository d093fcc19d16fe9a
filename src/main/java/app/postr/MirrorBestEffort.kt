/*
 * Runs one publish step under a time limit of 1200 ms by default, ignoring its timeout and
 * ordinary exceptions while still letting coroutine cancellation propagate to the caller.
 */
package app.postr

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun mirrorBestEffort(
    timeoutMs: Long = 1200L,
    publish: suspend () -> Unit
) {
    try {
        // A timeout returns null instead of throwing, so slow publishes end quietly.
        withTimeoutOrNull(timeoutMs) { publish() }
    } catch (error: CancellationException) {
        // Rethrown so the caller's cancellation is not swallowed like other failures.
        throw error
    } catch (_: Exception) {
        // Citrine is a local best-effort mirror, so its failures are ignored.
    }
}
