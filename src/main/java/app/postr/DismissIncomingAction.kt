package app.postr

/** Dismisses the incoming shared content. */
internal class DismissIncomingAction(private val viewModel: PostrViewModel) : () -> Unit {
    /**
     * Forwards with no arguments. No state is held in this class.
     */
    override fun invoke() = viewModel.dismissIncoming()
}
