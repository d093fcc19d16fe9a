/*
 * Handle used to cancel one scheduled dictation timeout.
 */
package app.postr

fun interface DictationDeadline {
    fun cancel()
}
