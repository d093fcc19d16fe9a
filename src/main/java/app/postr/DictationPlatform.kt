package app.postr

/**
 * These are the Android-facing operations dictation relies on: foreground service control and
 * speech recognition sessions.
 */
internal interface DictationPlatform {
    fun startForegroundSession(sessionToken: String, generation: Long): Boolean
    fun stopForegroundSession()
    fun createRecognitionSession(
        serviceComponent: String,
        providerPackageVersion: Long,
        listener: DictationRecognitionListener,
    ): DictationRecognitionSession

    /** Reports through [onResult] whether the given recognition service can be used. */
    fun checkSupport(
        serviceComponent: String,
        providerPackageVersion: Long,
        onResult: (Boolean) -> Unit,
    )
}
