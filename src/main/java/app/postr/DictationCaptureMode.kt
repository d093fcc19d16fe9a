/*
 * Which source supplies audio to a native dictation session.
 */
package app.postr

internal enum class DictationCaptureMode { ProviderMicrophone, CallerAudio, Unavailable }
