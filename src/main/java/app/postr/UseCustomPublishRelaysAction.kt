/*
 * Exposes switching to custom publish relays as a no-argument callback.
 */
package app.postr

internal class UseCustomPublishRelaysAction(private val viewModel: PostrViewModel) :
    () -> Unit {
    override fun invoke() = viewModel.useCustomPublishRelays()
}
