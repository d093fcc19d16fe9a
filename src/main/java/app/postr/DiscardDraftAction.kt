/*
 * Two draft-clearing wrappers: a no-argument callback that forwards to the view model's discard,
 * and an action that rewrites stored draft state for one pubkey.
 */
package app.postr

internal class DiscardDraftAction(private val viewModel: PostrViewModel) :
    () -> Unit {
    override fun invoke() = viewModel.discardDraft()
}

internal class ClearStoredDraftAction(
    private val viewModel: PostrViewModel,
    private val pubkey: String,
) {
    suspend fun execute() {
        // Calls discard on the current state inside mutateDraftState, and suspends until that
        // mutation returns.
        viewModel.mutateDraftState { state -> discard(state, pubkey) }
    }
}
