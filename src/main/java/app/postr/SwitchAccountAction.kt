/*
 * Wraps switching to the account with the given id as a callback.
 */
package app.postr

internal class SwitchAccountAction(private val viewModel: PostrViewModel) : (String) -> Unit {
    override fun invoke(accountId: String) = viewModel.switchAccount(accountId)
}
