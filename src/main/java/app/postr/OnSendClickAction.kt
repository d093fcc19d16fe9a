/*
 * Exposes the view model's send-click handling as a no-argument callback.
 */
package app.postr

internal class OnSendClickAction(private val viewModel: PostrViewModel) : () -> Unit {
    override fun invoke() = viewModel.onSendClick()
}
