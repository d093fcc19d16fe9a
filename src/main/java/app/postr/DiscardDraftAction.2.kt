package app.postr

internal class DiscardDraftAction(
    private val viewModel: PostrViewModel,
    private val pubkey: String,
) {
    suspend fun execute() {
        // Removes this pubkey's draft through the view model's draft-state mutation.
        viewModel.mutateDraftState { state -> state.discard(pubkey) }
    }
}
