/*
 * Wraps restoring a saved draft, chosen by its numeric id, as a callback.
 */
package app.postr

internal class RestoreSavedDraftAction(private val viewModel: PostrViewModel) :
    (Long) -> Unit {
    override fun invoke(draftId: Long) = viewModel.restoreSavedDraft(draftId)
}
