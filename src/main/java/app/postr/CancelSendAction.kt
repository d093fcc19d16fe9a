/*
 * Stops the send job, then reports the failure as an error state.
 */
package app.postr

import kotlinx.coroutines.Job

internal class CancelSendAction(
    private val job: Job?,
    private val viewModel: PostrViewModel,
    private val text: String,
    private val reason: SendResult,
) {
    suspend fun execute() {
        job?.cancel()
        // Waits until cancellation completes before the error state is set.
        job?.join()
        viewModel.mutableState.value = UiState.Error(text, reason)
    }
}
