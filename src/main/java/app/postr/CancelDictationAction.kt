/*
 * Exposes cancelling the dictation controller as a no-argument callback.
 */
package app.postr

internal class CancelDictationAction(private val dictationController: DictationController) :
    () -> Unit {
    override fun invoke() = dictationController.cancel()
}
