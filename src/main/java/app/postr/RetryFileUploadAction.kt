/*
 * Exposes the view model's file upload retry as a no-argument callback.
 */
package app.postr

internal class RetryFileUploadAction(private val viewModel: PostrViewModel) : () -> Unit {
    override fun invoke() = viewModel.retryFileUpload()
}
