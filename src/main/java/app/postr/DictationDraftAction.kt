/*
 * Stores a dictated draft by putting it into the view model's draft state.
 */
package app.postr

internal class DictationDraftAction(
    private val viewModel: PostrViewModel,
    private val draft: LocalDraft,
) {
    suspend fun execute() {
        viewModel.mutateDraftState { state -> put(state, draft) }
    }
}
