/*
 * Wraps deleting a saved draft, chosen by its numeric id, as a callback.
 */
package app.postr

internal class DeleteSavedDraftAction(private val viewModel: PostrViewModel) :
    (Long) -> Unit {
    override fun invoke(draftId: Long) = viewModel.deleteSavedDraft(draftId)
}
