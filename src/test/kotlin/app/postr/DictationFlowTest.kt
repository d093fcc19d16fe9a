/*
 * Drives dictation through MainActivity, from the mic button to the draft. The speech engine is a
 * package registered in Robolectric's package manager, and its recognizer is driven through
 * ShadowSpeechRecognizer. A RuleChain seeds the account, the draft and the caches before the
 * activity launches. startDictation selects "world" and taps the mic; listenNatively then passes
 * the support check and runs DictationForegroundService by hand. Each test ends the session with a
 * notification action, Done, Draft or the speech screen's result. awaitReal polls in real time,
 * because store writes and service starts land asynchronously.
 */
package app.postr

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognitionService
import android.speech.RecognitionSupport
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.text.TextRange
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer

/**
 * Dictation from the mic button to the draft, through MainActivity: the speech engine is a package
 * registered in Robolectric's package manager and answers through Robolectric's recognizer shadow;
 * the foreground service is run the way the system would run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DictationFlowTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val compose = createAndroidComposeRule<MainActivity>()

    // Signer, account, a stored draft and the speech engine are in place before the activity starts.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                resetApp(app)
                installSignerApp()
                installSpeechEngine()
                runBlocking {
                    app.dataStore.edit {
                        // One account for PUBKEY, made active, with "Hello world" as its draft.
                        it[stringPreferencesKey("accounts_v1")] = AccountCodec.encode(listOf(Account(PUBKEY, "com.greenart7c3.nostrsigner")))
                        it[stringPreferencesKey("active_pubkey")] = PUBKEY
                        it[stringPreferencesKey("drafts_v1")] =
                            DraftCodec.encode(DraftState(mapOf(PUBKEY to LocalDraft(PUBKEY, "Hello world", updatedAt = 1))))
                        // The account's lists count as just fetched, so nothing is asked of the relays.
                        val now = System.currentTimeMillis()
                        it[stringPreferencesKey("profile_metadata_v1")] = ProfileCodec.encode(listOf(ProfileMetadata(PUBKEY, 0, cachedAt = now)))
                        it[stringPreferencesKey("relay_lists_v1")] = RelayListCodec.encode(listOf(CachedRelayList(PUBKEY, 0, emptyList(), now, "")))
                        it[stringPreferencesKey("contact_lists_v1")] = ContactListCodec.encode(listOf(CachedContactList(PUBKEY, 0, emptySet(), now, "")))
                        it[stringPreferencesKey("blossom_lists_v1")] = BlossomServerCodec.encode(listOf(CachedBlossomServerList(PUBKEY, 0, emptyList(), now, "")))
                    }
                }
                base.evaluate()
            }
        }
    }.around(compose)

    /**
     * Looked up from the activity on every use, so it is the same PostrViewModel the screen uses.
     */
    private val model get() = ViewModelProvider(compose.activity)[PostrViewModel::class.java]
    /**
     * Set by listenNatively, which must run before runServiceCommand or notificationAction.
     */
    private lateinit var service: ServiceController<DictationForegroundService>

    @Test
    fun nativeResultStoppedFromTheNotificationIsPastedOverTheSelection() {
        listenNatively()
        // Moving the caret changes nothing in the draft: the text still goes where it was captured.
        compose.onNode(hasSetTextAction()).performTextInputSelection(TextRange(0))
        // The notification's Stop reaches the controller: the engine is asked to finish.
        runServiceCommand(notificationAction("Stop"))
        assertTrue(model.dictationController.state.toString(), model.dictationController.state is DictationState.Processing)
        // "there" replaces the captured selection "world" at 6 to 11, giving "Hello there".
        recognizer().triggerOnResults(results("there"))
        // Draft takes the result into the composer without sending it, so the state returns to
        // Ready.
        compose.onNodeWithText("Draft").performClick()
        awaitReal("the pasted text") { model.state.value == UiState.Ready("Hello there") }
        compose.onNodeWithText("Hello there").assertExists()
    }

    @Test
    fun notificationCancelEndsTheSessionAndLeavesTheDraft() {
        listenNatively()
        runServiceCommand(notificationAction("Cancel"))
        // Cancel ends the session at once, with no result to wait for.
        assertEquals(DictationState.Idle, model.dictationController.state)
        // The service stops itself when the session is cancelled.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        compose.onNodeWithContentDescription("Start dictation").assertExists()
        assertEquals(UiState.Ready("Hello world"), model.state.value)
    }

    @Test
    fun doneWhileListeningStopsTheEngineAndSendsTheResult() {
        listenNatively()
        compose.onNodeWithText("Done").performClick()
        // Done asks the engine to finish, so the controller waits for the result in Processing.
        assertTrue(model.dictationController.state is DictationState.Processing)
        recognizer().triggerOnResults(results("there"))
        // The send starts: the note waits on the signer's screen.
        awaitReal("the send") { model.state.value == UiState.Signing("Hello there") }
    }

    @Test
    fun speechScreenResultIsSentWhenTheEngineCannotRecognizeInTheApp() {
        // micGranted = false sends startDictation through the runtime permission request first.
        startDictation(micGranted = false)
        // The engine refuses the support check, so its own speech screen is opened instead.
        recognizer().triggerSupportError(SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED)
        val launched = awaitNotNull("the speech screen") { shadowOf(compose.activity).nextStartedActivityForResult }
        // The intent names the engine's own package, so only its screen can answer, not any app
        // that handles the action.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, launched.intent.action)
        assertEquals(SPEECH_PACKAGE, launched.intent.`package`)
        // Two alternatives come back, and the first, "there", is shown for review.
        shadowOf(compose.activity).receiveResult(
            launched.intent,
            Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("there", "their")),
        )
        compose.onNodeWithText("there").assertExists()
        compose.onNodeWithText("Done").performClick()
        awaitReal("the send") { model.state.value == UiState.Signing("Hello there") }
    }

    @Test
    fun draftEditedWhileListeningKeepsTheEditAndSavesTheTranscriptAsASnapshot() {
        listenNatively()
        // The caret at 11 is the end of "Hello world", so "!" is appended and the draft is no
        // longer the one captured.
        compose.onNode(hasSetTextAction()).performTextInputSelection(TextRange(11))
        compose.onNode(hasSetTextAction()).performTextInput("!")
        recognizer().triggerOnResults(results("there"))
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("The draft changed while you spoke. Recognized text was saved under Saved drafts.").assertExists()
        // The transcript applied to the captured draft, "Hello there", is kept as a saved draft
        // instead.
        awaitReal("the snapshot") { model.savedDrafts.value.map { it.draft.text } == listOf("Hello there") }
        assertEquals(UiState.Ready("Hello world!"), model.state.value)
    }

    /** Selects "world" and taps the mic, with the engine selected in settings; the microphone is allowed before or when asked. */
    private fun startDictation(micGranted: Boolean = true) {
        // Waits for both the restored draft and model.startupPublishReconciled before the composer
        // is touched.
        awaitReal("the composer") { model.state.value == UiState.Ready("Hello world") && model.startupPublishReconciled }
        // TextRange(6, 11) selects "world" in "Hello world", the span every transcript in these
        // tests replaces.
        compose.onNode(hasSetTextAction()).performTextInputSelection(TextRange(6, 11))
        if (micGranted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Makes SPEECH_SERVICE the system's chosen recognizer, written in the "package/class" form
        // that flattenToString gives.
        Settings.Secure.putString(app.contentResolver, "voice_recognition_service", SPEECH_SERVICE.flattenToString())
        compose.onNodeWithContentDescription("Start dictation").performClick()
        if (!micGranted) {
            val request = awaitNotNull("the microphone request") { shadowOf(compose.activity).lastRequestedPermission }
            // The permission request also starts the system's permission screen; taking it here
            // leaves nextStartedActivityForResult free for the speech screen later.
            shadowOf(compose.activity).nextStartedActivityForResult // the system's permission screen
            assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // Robolectric does not answer the request, so the grant is delivered to the activity
            // by hand.
            compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The mic tap creates a recognizer for the support check; waiting for it makes
        // recognizer() reach that one.
        awaitNotNull("the support check") { ShadowSpeechRecognizer.getLatestSpeechRecognizer() }
    }

    /** Runs the native route up to a listening engine inside the microphone foreground service. */
    private fun listenNatively() {
        startDictation()
        // Kept so the check below can show that listening uses a new recognizer, not the support
        // check's.
        val check = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        // An empty RecognitionSupport is a successful check, after which the app starts the
        // foreground service.
        recognizer().triggerSupportResult(RecognitionSupport.Builder().build())
        val start = awaitNotNull("the foreground service start") {
            shadowOf(app).nextStartedService?.takeIf { it.component?.className == DictationForegroundService::class.java.name }
        }
        // Robolectric does not run started services, so the service is built from the app's own
        // start intent and created, as the system would do.
        service = Robolectric.buildService(DictationForegroundService::class.java, start).create()
        runServiceCommand(start)
        // After the start command a new recognizer exists, so recognizer() now reaches the
        // session's recognizer.
        assertTrue(ShadowSpeechRecognizer.getLatestSpeechRecognizer() !== check)
        // The engine reports that it is ready, which the screen shows as "Listening…".
        recognizer().triggerOnReadyForSpeech(Bundle())
        compose.onNodeWithText("Listening…").assertExists()
    }

    private fun runServiceCommand(intent: Intent) {
        // startCommand gets flags 0 and start id 1, as for a first start.
        service.withIntent(intent).startCommand(0, 1)
        compose.waitForIdle()
    }

    // Sends the notification's action the way the system does, then hands its start to the service.
    private fun notificationAction(title: String): Intent {
        // Robolectric keeps the last foreground notification, and the action's title picks its
        // PendingIntent.
        val notification = shadowOf(service.get()).lastForegroundNotification
        notification.actions.single { it.title.toString() == title }.actionIntent.send()
        // The PendingIntent starts the service, and Robolectric records that start instead of
        // running it, so the intent is returned for runServiceCommand; checkNotNull fails if the
        // action started nothing.
        return checkNotNull(shadowOf(app).nextStartedService)
    }

    /**
     * Always the newest recognizer created, so it follows each new session.
     */
    private fun recognizer(): ShadowSpeechRecognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

    private fun results(vararg texts: String) = Bundle().apply {
        // RESULTS_RECOGNITION is the platform's key for the list of recognition candidates.
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts))
    }

    // One engine package with a recognition service and a speech screen.
    private fun installSpeechEngine() {
        val screen = ComponentName(SPEECH_PACKAGE, "$SPEECH_PACKAGE.SpeechScreen")
        shadowOf(app.packageManager).run {
            // Version 7 is the version the app reads for the engine package.
            installPackage(PackageInfo().apply { packageName = SPEECH_PACKAGE; longVersionCode = 7 })
            addOrUpdateService(ServiceInfo().apply { packageName = SPEECH_PACKAGE; name = SPEECH_SERVICE.className; exported = true })
            addOrUpdateActivity(ActivityInfo().apply { packageName = SPEECH_PACKAGE; name = screen.className; exported = true })
            // The RecognitionService interface filter lets a query for recognition services find
            // SPEECH_SERVICE.
            addIntentFilterForService(SPEECH_SERVICE, IntentFilter(RecognitionService.SERVICE_INTERFACE))
            // Implicit activity starts need CATEGORY_DEFAULT, so without it the speech screen
            // would not resolve.
            addIntentFilterForActivity(
                screen,
                IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply { addCategory(Intent.CATEGORY_DEFAULT) },
            )
        }
    }

    /** Polls for up to 10 s of real time, running the main looper and Compose in between. */
    private fun awaitReal(what: String, done: () -> Boolean) {
        // 10_000_000_000 ns is the 10 s deadline, measured on the monotonic clock.
        val deadline = System.nanoTime() + 10_000_000_000L
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out waiting for $what" }
            // The main looper is paused under Robolectric, so queued main-thread work runs only
            // when idled here; the sleep gives background threads, such as store writes, real time
            // to finish.
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    private fun <T : Any> awaitNotNull(what: String, value: () -> T?): T {
        var result: T? = null
        // Keeps the last non-null value, so result is always set when the loop ends without timing
        // out.
        awaitReal(what) { value()?.also { result = it } != null }
        return result!!
    }

    private companion object {
        /**
         * The test account's pubkey, used in the seeded account, the draft and every cache.
         */
        const val PUBKEY = "f9308a019258c31049344f85f89d5229b531c845836f99b08601f113bce036f9"
        const val SPEECH_PACKAGE = "org.example.speech"
        /**
         * The same component is registered with the package manager and written to settings.
         */
        val SPEECH_SERVICE = ComponentName(SPEECH_PACKAGE, "$SPEECH_PACKAGE.Recognizer")
    }
}
