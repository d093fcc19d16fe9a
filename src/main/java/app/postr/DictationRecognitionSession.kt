/*
 * Commands for one recognition session created through DictationPlatform.createRecognitionSession.
 */
package app.postr

internal interface DictationRecognitionSession {
    fun start()
    fun stop()
    fun cancel()
    fun destroy()
}
