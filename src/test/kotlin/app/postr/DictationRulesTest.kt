/*
 * Tests the dictation decisions as plain functions, and the DictationController's timing with the
 * Engine class as its DictationPlatform. decideDictationRoute and dictationCaptureMode choose
 * between the in-app recognizer, the provider's speech screen and nothing. captureDictationTarget
 * records where a transcript goes, and applyDictationTranscript inserts it only into the unchanged
 * draft of the same account. The controller's deadlines run on the paused main looper, which
 * advance moves forward by exact milliseconds.
 */
package app.postr

import android.os.Looper
import androidx.compose.ui.text.TextRange
import app.postr.DictationFallbackReason.AmbiguousServices
import app.postr.DictationFallbackReason.NoEligibleService
import app.postr.DictationFallbackReason.StaleCachedRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DictationRulesTest {
    private val draft = LocalDraft(PUBKEY, "hello @bob world", updatedAt = 1, revision = 3,
        selectedMentions = listOf(SelectedMention(6, 10, "@bob", PUBKEY)))

    @Test
    fun routeKeepsTheSelectedServiceAndOtherwiseTakesOnlyAnUnambiguousOne() {
        // Every route here is for provider package "a.speech" at version 7; services are the
        // eligible recognition components, and screen says whether the speech screen exists.
        fun route(services: Set<String>, selected: String? = null, screenPackage: String? = null,
                  cached: CachedRecognitionRoute? = null, screen: Boolean = true) =
            decideDictationRoute(DictationRouteInput("a.speech", 7, selected, services, screen, screenPackage, cached))
        assertEquals(DictationRoute.Native(A, 7), route(setOf(A, B), selected = A))
        // A selected service that is not eligible is never swapped for another one.
        assertEquals(DictationRoute.ProviderActivity("a.speech", NoEligibleService), route(setOf(B), selected = A))
        // There is no selection, but the speech screen's package "b.speech" picks B of the two.
        assertEquals(DictationRoute.Native(B, 7), route(setOf(A, B), screenPackage = "b.speech"))
        // Two services with no hint are ambiguous, so the speech screen is used.
        assertEquals(DictationRoute.ProviderActivity("a.speech", AmbiguousServices), route(setOf(A, B)))
        assertEquals(DictationRoute.Native(A, 7), route(setOf(A)))
        // A route cached for version 6 no longer fits the installed version 7.
        assertEquals(DictationRoute.ProviderActivity("a.speech", StaleCachedRoute), route(setOf(A), cached = CachedRecognitionRoute("a.speech", 6, A)))
        // With no service and no screen, nothing is offered.
        assertEquals(DictationRoute.Unavailable(NoEligibleService), route(emptySet(), screen = false))
        // The microphone is the selected service's own; without a selection the app records itself.
        fun capture(selected: String?, installed: Long = 7, micGranted: Boolean = true) =
            DictationNativePreflightInput(A, 7, installed, selected, setOf(A, B)).dictationCaptureMode(true, micGranted)
        assertEquals(DictationCaptureMode.ProviderMicrophone, capture(A))
        assertEquals(DictationCaptureMode.CallerAudio, capture(null))
        assertEquals(DictationCaptureMode.Unavailable, capture(null, micGranted = false))
        // The selected service is B, not the one about to run.
        assertEquals(DictationCaptureMode.Unavailable, capture(B))
        // The installed version 8 differs from the route's 7.
        assertEquals(DictationCaptureMode.Unavailable, capture(A, installed = 8))
    }

    @Test
    fun transcriptGoesToTheCapturedSpotOnlyWhileTheDraftIsUnchanged() {
        // A caret inside a mention moves to its nearer edge; a selection past the end is clamped.
        assertEquals(TextRange(10), captureDictationTarget("s", draft, TextRange(9)).selection)
        // The selection end 99 is clamped to the text length 16, so "world" at 11 to 16 is what
        // gets replaced.
        val target = captureDictationTarget("s", draft, TextRange(11, 99))
        val inserted = applyDictationTranscript(target, draft, "there") as DictationApplyResult.Inserted
        // Insertion bumps updatedAt from 1 to 2 and revision from 3 to 4.
        assertEquals(draft.copy(text = "hello @bob there", updatedAt = 2, revision = 4), inserted.draft)
        val edited = draft.copy(text = "hello @bob world!")
        // The conflict carries both the draft as it now is and the draft the transcript would have
        // made.
        assertEquals(DictationApplyResult.Conflict(edited, inserted.draft, DictationConflictReason.DraftChanged),
            applyDictationTranscript(target, edited, "there"))
        val switched = edited.copy(accountPubkey = "b".repeat(64))
        // The switched draft is also edited, yet the account change is the reason given.
        assertEquals(DictationApplyResult.Conflict(switched, inserted.draft, DictationConflictReason.AccountChanged),
            applyDictationTranscript(target, switched, "there"))
        assertEquals(DictationApplyResult.Rejected(DictationRejectReason.Empty), applyDictationTranscript(target, draft, " "))
        // A transcript of 16385 characters is refused as too long.
        assertEquals(DictationApplyResult.Rejected(DictationRejectReason.TooLong), applyDictationTranscript(target, draft, "x".repeat(16385)))
        // Post goes out only for the inserted draft as it was confirmed, with the same attachments.
        val request = captureDictationPostRequest(inserted.draft, attachmentCount = 0)
        assertEquals(DictationPostConfirmationOutcome.Accepted,
            dictationPostConfirmationOutcome(request, inserted.draft, PUBKEY, 0, uploading = false, startupReconciled = true))
        // One attachment more than was captured rejects the post, and so does an upload still in
        // progress.
        assertTrue(dictationPostConfirmationOutcome(request, inserted.draft, PUBKEY, 1, false, true) is DictationPostConfirmationOutcome.Rejected)
        assertTrue(dictationPostConfirmationOutcome(request, inserted.draft, PUBKEY, 0, true, true) is DictationPostConfirmationOutcome.Rejected)
    }

    @Test
    fun listeningEndsAfter60SecondsAndTheTranscriptMustFollowWithin12() {
        val engine = Engine()
        val controller = DictationController(engine, MainThreadDictationDeadlineScheduler())
        val target = captureDictationTarget("s", draft, TextRange(0))
        val first = engine.listen(controller, target)
        // Listening lasts 60_000 ms: at 59_999 it still listens, and the next millisecond stops
        // the engine once and waits for the result.
        advance(59_999)
        assertEquals(DictationState.Listening(target), controller.state)
        advance(1)
        assertEquals(DictationState.Processing(target), controller.state)
        assertEquals(1, engine.stops)
        // 12_000 ms with no result fails the session.
        advance(12_000)
        assertEquals(DictationState.Failed(target, "The speech engine did not return a result in time."), controller.state)
        // In the next session a transcript within 12 s of stopping is kept; the old session's is not.
        val second = engine.listen(controller, target)
        controller.stop()
        // The first session's listener still answers, but its result is ignored.
        first.onResult("late")
        advance(11_999)
        // This result arrives 11_999 ms after the stop, one millisecond before the deadline, so it
        // is kept, and the next millisecond changes nothing.
        second.onResult("there")
        advance(1)
        assertEquals(DictationState.Review(target, "there"), controller.state)
        // Stopped while the engine is still starting, it stays processing when the engine then
        // reports ready, and the processing deadline still ends it.
        val third = engine.listen(controller, target, ready = false)
        controller.stop()
        third.onReady()
        assertEquals(DictationState.Processing(target), controller.state)
        advance(12_000)
        assertEquals(DictationState.Failed(target, "The speech engine did not return a result in time."), controller.state)
    }

    /**
     * Runs the main-looper tasks due within the given time, which fires the controller's
     * deadlines.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A recognition service that is always supported and hands out its sessions' listeners. */
    private class Engine : DictationPlatform {
        private var session: Pair<String, Long>? = null
        private var listener: DictationRecognitionListener? = null
        var stops = 0

        // Starts a native session and plays the service's part by acknowledging its token and
        // generation. The two !! rely on startNative starting the foreground session, and on the
        // acknowledge creating the recognition session, before each returns.
        fun listen(controller: DictationController, target: DictationTarget, ready: Boolean = true): DictationRecognitionListener {
            controller.startNative(target, A, "a.speech", 7)
            session!!.let { (token, generation) -> DictationServiceRegistry.acknowledge(token, generation) }
            return listener!!.also { if (ready) it.onReady() }
        }

        // Accepts every start and keeps the token and generation for listen.
        override fun startForegroundSession(sessionToken: String, generation: Long): Boolean {
            session = sessionToken to generation
            return true
        }

        override fun stopForegroundSession() = Unit

        override fun createRecognitionSession(
            serviceComponent: String,
            providerPackageVersion: Long,
            listener: DictationRecognitionListener,
        ): DictationRecognitionSession {
            // A new session's listener replaces the stored one, but listeners handed out earlier
            // stay callable, as the late result in the test shows.
            this.listener = listener
            return object : DictationRecognitionSession {
                override fun start() = Unit
                /**
                 * Counts stops, so the test can tell that the listening deadline stopped the
                 * engine.
                 */
                override fun stop() { stops += 1 }
                override fun cancel() = Unit
                override fun destroy() = Unit
            }
        }

        // Answers at once with true, so every support check passes.
        override fun checkSupport(serviceComponent: String, providerPackageVersion: Long, onResult: (Boolean) -> Unit) =
            onResult(true)
    }

    private companion object {
        const val PUBKEY = "f9308a019258c31049344f85f89d5229b531c845836f99b08601f113bce036f9"
        /**
         * Component names in "package/class" form; A belongs to the "a.speech" package used as the
         * provider.
         */
        const val A = "a.speech/a.speech.Recognizer"
        const val B = "b.speech/b.speech.Recognizer"
    }
}
