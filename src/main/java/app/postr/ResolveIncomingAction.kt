package app.postr

/** Resolves the incoming shared content with the chosen [DraftConflictChoice]. */
internal class ResolveIncomingAction(private val viewModel: PostrViewModel) :
    (DraftConflictChoice) -> Unit {
    /**
     * The chosen conflict option is forwarded to resolveIncoming unchanged.
     */
    override fun invoke(choice: DraftConflictChoice) = viewModel.resolveIncoming(choice)
}
