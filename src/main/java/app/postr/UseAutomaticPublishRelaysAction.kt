/*
 * Exposes switching to automatic publish relays as a no-argument callback.
 */
package app.postr

internal class UseAutomaticPublishRelaysAction(private val viewModel: PostrViewModel) :
    () -> Unit {
    override fun invoke() = viewModel.useAutomaticPublishRelays()
}
