/*
 * Callbacks from a recognition session; the transcript passed to onResult may be null.
 */
package app.postr

internal interface DictationRecognitionListener {
    fun onReady()
    fun onResult(transcript: String?)
    fun onError()
    fun onEnd()
}
