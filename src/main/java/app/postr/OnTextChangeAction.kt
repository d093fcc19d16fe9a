/*
 * Adapts the view model's text-change handler into a (String, TextRange) callback, passing both
 * values on unchanged.
 */
package app.postr

import androidx.compose.ui.text.TextRange

internal class OnTextChangeAction(private val viewModel: PostrViewModel) :
    (String, TextRange) -> Unit {
    override fun invoke(text: String, selection: TextRange) = viewModel.onTextChange(text, selection)
}
