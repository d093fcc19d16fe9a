package app.postr

/**
 * No-argument callback that forwards to discardDraft, with no confirmation step here.
 */
internal class DiscardDraftAction(private val viewModel: PostrViewModel) :
    () -> Unit {
    override fun invoke() = viewModel.discardDraft()
}
