/*
 * Wraps the view model's relay-adding call as a callback that takes the relay string.
 */
package app.postr

internal class AddPublishRelayAction(private val viewModel: PostrViewModel) :
    (String) -> Unit {
    override fun invoke(relay: String) = viewModel.addPublishRelay(relay)
}
