/*
 * Wraps the view model's relay-removing call as a callback that takes the relay string.
 */
package app.postr

internal class RemovePublishRelayAction(private val viewModel: PostrViewModel) :
    (String) -> Unit {
    override fun invoke(relay: String) = viewModel.removePublishRelay(relay)
}
