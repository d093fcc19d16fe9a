/*
 * Implements DictationPlatform on Android: it starts and stops the dictation foreground service,
 * checks whether a chosen recognition service can be used, and builds recognition sessions around
 * a SpeechRecognizer bound to that service. Both the support check and session creation first call
 * captureMode, which feeds the provider's installed version, selected service and eligible
 * services into dictationCaptureMode; Unavailable stops either path. A session shares one
 * AtomicBoolean between its listener, its caller-audio error hook and destroy. Every callback is
 * posted to the main-thread handler through dispatch, which drops it once that flag is set.
 */
package app.postr

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognitionSupport
import android.speech.RecognitionSupportCallback
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs dictation on the device: the microphone foreground service and SpeechRecognizer sessions
 * bound to one recognition service. Listener callbacks reach the controller on the main thread,
 * and none after the session is destroyed.
 */
internal class AndroidDictationPlatform(private val context: Context) : DictationPlatform {
    /**
     * Main-looper handler; dispatch posts every listener callback through it, so the controller is
     * always called on the main thread, whichever thread the recognizer reports on.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Supplies package versions and the selected and eligible services to captureMode on every
     * call.
     */
    private val provider = AndroidDictationProvider(context)

    /**
     * The session token and generation travel as intent extras. The result is true only when the
     * system returned a component for the start request; any exception thrown by
     * startForegroundService becomes false through runCatching.
     */
    override fun startForegroundSession(sessionToken: String, generation: Long): Boolean =
        runCatching {
            context.startForegroundService(
                Intent(context, DictationForegroundService::class.java)
                    .putExtra("app.postr.dictation.SESSION_TOKEN", sessionToken)
                    .putExtra("app.postr.dictation.GENERATION", generation),
            ) != null
        }.getOrDefault(false)

    /**
     * Stops the service by its class, whatever session token it was started with.
     */
    override fun stopForegroundSession() {
        context.stopService(Intent(context, DictationForegroundService::class.java))
    }

    override fun createRecognitionSession(
        serviceComponent: String,
        providerPackageVersion: Long,
        listener: DictationRecognitionListener,
    ): DictationRecognitionSession {
        // The capture mode is decided again here, so a service changed since the support check
        // is not used.
        val mode = captureMode(serviceComponent, providerPackageVersion)
        // Throws IllegalStateException, so a service that became unusable after checkSupport fails
        // here before anything is opened.
        check(mode != DictationCaptureMode.Unavailable) { "The speech service can no longer be used." }
        // A string that does not parse as package/class throws here, still before any microphone
        // is opened.
        val component = requireNotNull(ComponentName.unflattenFromString(serviceComponent))
        // Once true, dispatch drops every callback of this session, including ones already queued
        // on the handler.
        val closed = AtomicBoolean(false)
        // In CallerAudio mode the app records and hands the service the read end of a pipe.
        val audio = if (mode == DictationCaptureMode.CallerAudio) {
            // A null from open means capture could not begin and becomes an exception; a later
            // audio error is reported as listener.onError, filtered through the same closed flag.
            checkNotNull(DictationCallerAudio.open { dispatch(closed) { listener.onError() } }) {
                "The microphone could not be opened."
            }
        } else {
            null
        }
        // If the recognizer cannot be created, the audio opened above is closed before the error
        // is rethrown, so the pipe is not left open.
        val recognizer = try {
            SpeechRecognizer.createSpeechRecognizer(context, component)
        } catch (error: RuntimeException) {
            audio?.close()
            throw error
        }
        recognizer.setRecognitionListener(bindRecognitionListener(closed, listener))
        // The same free-form intent as the support check, with the caller-audio extras added only
        // in CallerAudio mode.
        val intent = recognizerIntent()
        if (audio != null) {
            // Describes the piped audio to the service as one channel of 16-bit PCM at 16000 Hz.
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, audio.source)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000)
        }
        return object : DictationRecognitionSession {
            override fun start() {
                // Capture starts before listening, and a failed start throws without calling
                // startListening.
                if (audio != null && !audio.start()) error("The microphone could not start.")
                recognizer.startListening(intent)
            }

            // Ending the caller audio closes the pipe, so the service sees the end of speech.
            override fun stop() {
                audio?.finish()
                recognizer.stopListening()
            }

            override fun cancel() {
                audio?.cancel()
                // Drops the caller audio and asks the recognizer to end the session without a
                // final result.
                recognizer.cancel()
            }

            override fun destroy() {
                // The flag is set first, so callbacks already posted are discarded before the
                // audio and recognizer are released.
                closed.set(true)
                audio?.close()
                recognizer.destroy()
            }
        }
    }

    override fun checkSupport(
        serviceComponent: String,
        providerPackageVersion: Long,
        onResult: (Boolean) -> Unit,
    ) {
        // Every failing path answers through onResult instead of throwing: an unparsable
        // component, an unusable capture mode, or a recognizer that cannot be created.
        val component = ComponentName.unflattenFromString(serviceComponent)
        if (component == null || captureMode(serviceComponent, providerPackageVersion) == DictationCaptureMode.Unavailable) {
            onResult(false)
            return
        }
        // Before API 33 a service cannot be asked, so an eligible one counts as supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            onResult(true)
            return
        }
        // On API 33 and later a temporary recognizer is made just for the question; its creation
        // failing counts as unsupported.
        val recognizer = runCatching { SpeechRecognizer.createSpeechRecognizer(context, component) }.getOrNull()
        if (recognizer == null) {
            onResult(false)
            return
        }
        // Destroys the temporary recognizer before reporting, so each check releases it; a failing
        // destroy does not stop the answer.
        fun answer(supported: Boolean) {
            runCatching { recognizer.destroy() }
            onResult(supported)
        }
        // The answer arrives later on the main executor, while the earlier returns answer
        // synchronously on the calling thread.
        recognizer.checkRecognitionSupport(
            recognizerIntent(),
            ContextCompat.getMainExecutor(context),
            object : RecognitionSupportCallback {
                override fun onSupportResult(recognitionSupport: RecognitionSupport) = answer(true)

                // A service that cannot answer the check may still recognize speech.
                override fun onError(error: Int) = answer(error == SpeechRecognizer.ERROR_CANNOT_CHECK_SUPPORT)
            },
        )
    }

    /**
     * Computed fresh on each call. The installed version is looked up for the package part of the
     * component, so "pkg/.Svc" gives "pkg", and the RECORD_AUDIO grant is read now, so a revoked
     * permission shows at the next check.
     */
    private fun captureMode(serviceComponent: String, providerPackageVersion: Long): DictationCaptureMode =
        DictationNativePreflightInput(
            serviceComponent = serviceComponent,
            expectedPackageVersion = providerPackageVersion,
            actualPackageVersion = provider.packageVersion(serviceComponent.substringBefore('/')),
            selectedService = provider.selectedService(),
            eligibleServices = provider.eligibleServices(),
        ).dictationCaptureMode(
            // Handing a service the caller's audio (EXTRA_AUDIO_SOURCE) needs API 33.
            callerAudioSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU,
            callerAudioPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED,
        )

    /**
     * Shared by the support check and the session, so both describe the same request with the
     * app's own package as caller.
     */
    private fun recognizerIntent(): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)

    // Only the first result is passed on; a missing one arrives as null.
    private fun bindRecognitionListener(
        closed: AtomicBoolean,
        listener: DictationRecognitionListener,
    ): RecognitionListener =
        object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) = dispatch(closed) { listener.onReady() }
            // Speech start, level, raw buffers, partial results and events are ignored; only
            // ready, end, error and final results reach the controller.
            override fun onBeginningOfSpeech() = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEndOfSpeech() = dispatch(closed) { listener.onEnd() }
            override fun onError(error: Int) = dispatch(closed) { listener.onError() }
            override fun onResults(results: Bundle?) = dispatch(closed) {
                // For the list ["hello world", "hello word"] the controller gets "hello world"; an
                // empty list gives null as well.
                listener.onResult(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull())
            }
            override fun onPartialResults(partialResults: Bundle?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit
        }

    private fun dispatch(closed: AtomicBoolean, callback: () -> Unit) {
        // The flag is read when the posted block runs, not when it is posted, so a destroy on the
        // main thread also silences callbacks already in the queue.
        handler.post { if (!closed.get()) callback() }
    }
}
