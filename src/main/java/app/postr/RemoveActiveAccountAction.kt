package app.postr

/** Removes the active account. See [PostrViewModel.removeActiveAccount]. */
internal class RemoveActiveAccountAction(private val viewModel: PostrViewModel) : () -> Unit {
    /**
     * Forwards directly. This object holds nothing beyond the view model reference.
     */
    override fun invoke() = viewModel.removeActiveAccount()
}
