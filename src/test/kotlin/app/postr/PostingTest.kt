/*
 * Runs the whole posting path in MainActivity under Robolectric. Typed text is signed by
 * SignerApp, kept as a PublishJob in AppGraph's outbox, sent by WorkManager and checked on the
 * relay from StandIns. Results are read from PostrViewModel's state, the stored drafts_v1
 * preference and the outbox. Each test starts from resetApp and a freshly installed SignerApp, and
 * sets up accounts, and sometimes a queued job, before launching; close tears the activity down.
 * Some waits use the Compose clock and others real time, because WorkManager works by the JVM's
 * clock and its own threads.
 */
package app.postr

import android.app.Application
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.SignerApp
import standin.StandIns
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Posting from MainActivity: the signer stand-in signs, the outbox keeps the job, WorkManager runs
 * PublishWorker against the stand-in relay and Citrine's, and the composer shows what came of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostingTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val relay = StandIns.server.relay
    private val relayUrl = StandIns.server.relayUrl
    /**
     * Null until a test launches the app; activity and model throw before then.
     */
    private var launched: ActivityController<MainActivity>? = null
    private val activity get() = launched!!.get()
    /**
     * ViewModelProvider on the activity hands back the same PostrViewModel the screen uses, so its
     * state is the one on display.
     */
    private val model get() = ViewModelProvider(activity)[PostrViewModel::class.java]
    private val outbox get() = AppGraph.outbox(application)

    @Before
    fun reset() {
        resetApp(application)
        SignerApp.install(application)
    }

    @After
    fun close() {
        // Walks the activity through pause, stop and destroy, so the next test starts without a
        // live screen.
        launched?.pause()?.stop()?.destroy()
    }

    @Test
    fun typedNoteIsSignedPublishedVerifiedOnTheRelayAndMirroredToCitrine() {
        openComposer(SignerApp.pubkey)
        post("gm from the composer")
        compose.awaitText("verified on 1 relay")
        // single() also asserts that exactly one event reached the relay.
        val note = relay.events.single()
        assertEquals(listOf(1, "gm from the composer", SignerApp.pubkey), listOf(note.kind, note.content, note.pubKey))
        assertTrue(note.verify())
        assertEquals(note.id, (model.state.value as UiState.Posted).eventId)
        compose.onNodeWithText(displayRelayUrl(relayUrl)).assertExists()
        compose.onNodeWithText("Verified").assertExists()
        compose.onNode(hasText("Posted") and hasClickAction()).assertIsNotEnabled() // the Post button's label
        // The Citrine copy is checked by id only, and it is awaited because it can land after the
        // composer already reports success.
        compose.awaitReal("the copy on Citrine") { StandIns.citrine.relay.events.map { it.id } == listOf(note.id) }
        // After a successful post the account has no draft left in drafts_v1.
        assertNull(DraftCodec.decode(stored(application)[stringPreferencesKey("drafts_v1")]).current[SignerApp.pubkey])
    }

    @Test
    fun postedSheetOpensAndCopiesTheNoteLinkAndDoneReturnsToAnEmptyComposer() {
        installBrowser()
        openComposer(SignerApp.pubkey)
        post("a note worth linking")
        compose.awaitText("verified on 1 relay")
        val posted = model.state.value as UiState.Posted
        // The expected link comes from postedReference for this id, author and relay; its url is
        // the text shown on the sheet.
        val link = postedReference(posted.eventId, SignerApp.pubkey, relayUrl)!!.url

        compose.onNodeWithText(link).performClick()
        // Tapping the link starts a VIEW intent for that exact URL.
        val opened = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to link, opened.action to opened.dataString)
        compose.onNodeWithContentDescription("Copy njump link").performClick()
        compose.awaitText("Link copied")
        assertEquals(link, application.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString())
        compose.onNodeWithText("Done").performClick()
        // Done must leave a Ready state with all default values, that is, an empty composer.
        compose.awaitReal("the empty composer") { model.state.value == UiState.Ready() }
    }

    @Test
    fun postedScreenGoesBackToTheComposerAfterThreeSecondsOnlyWhileResumed() {
        openComposer(SignerApp.pubkey)
        post("short lived")
        compose.awaitText("verified on 1 relay")
        // While paused, the screen must not reset even after 5 s on the composer clock.
        launched!!.pause()
        compose.mainClock.advanceTimeBy(5_000)
        assertTrue(model.state.value is UiState.Posted)
        // The wait starts again from the resume.
        launched!!.resume()
        compose.mainClock.advanceTimeBy(2_900)
        assertTrue(model.state.value is UiState.Posted)
        // 2 900 ms plus 200 ms puts the clock 3 100 ms past the resume, beyond the 3 s wait, so
        // the state turns Ready.
        compose.mainClock.advanceTimeBy(200)
        compose.awaitText("What's happening?")
        assertEquals(UiState.Ready(), model.state.value)
    }

    @Test
    fun postedScreenOfAnAuthorNoLongerActiveIsNotReset() {
        val resets = mutableListOf<String>()
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The Posted state's author differs from activePubkey, so during 10 s on the clock the
        // reset callback must never run.
        screen.setContent { PostedAutoResetEffect(UiState.Posted(1, "1".repeat(64), author = "b".repeat(64)), activePubkey = "a".repeat(64)) { id, _ -> resets += id } }
        compose.mainClock.advanceTimeBy(10_000)
        assertEquals(emptyList<String>(), resets)
    }

    @Test
    fun signerAppGoneGivesItsErrorText() {
        openComposer(SignerApp.pubkey)
        // The signer app is gone by the time the user posts.
        shadowOf(application.packageManager).removeActivity(ComponentName(SignerApp.PACKAGE, SignerApp.SignerActivity::class.java.name))
        post("nobody to sign this")
        compose.awaitText("Amber isn't connected. Reconnect and approve signing permissions.")
        // Nothing may reach the relay when signing could not even start.
        assertEquals(emptyList<Event>(), relay.events)
    }

    @Test
    fun signerScreenRefusalKeepsTheDraftAndPostAgainSignsTheSameNote() {
        SignerApp.mode = SignerApp.Mode.FOREGROUND
        openComposer(SignerApp.pubkey)
        post("signed on the signer's screen")
        // Refuses on the signer's screen; the wait repeats until a request was there to answer.
        compose.awaitReal("the signing request") { SignerApp.answerPendingRequests(activity, approve = false) > 0 }
        compose.awaitText("Signing was canceled. Your draft is ready to retry.")
        // The draft keeps the created_at chosen for the first attempt.
        val createdAt = DraftCodec.decode(stored(application)[stringPreferencesKey("drafts_v1")]).current[SignerApp.pubkey]!!.signingCreatedAt
        assertEquals(emptyList<Event>(), relay.events)

        Thread.sleep(1_100) // the clock moves on past the first attempt's second
        compose.onNodeWithText("Post").performClick()
        compose.awaitReal("the second signing request") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("verified on 1 relay")
        // Although more than a second has passed, the second attempt reuses the stored
        // signingCreatedAt, so the note carries the first attempt's time.
        assertEquals(createdAt, relay.events.single().createdAt)
    }

    @Test
    fun relayThatRefusesGivesTheErrorTextAndPostAgainSignsANewNote() {
        relay.refuseWith = "blocked: not on the allow list"
        openComposer(SignerApp.pubkey)
        post("not welcome here")
        compose.awaitText("Relays rejected the post.")
        val refused = runBlocking { outbox.latest()!! }
        // The outbox keeps the job as Rejected with the app's own reason text, not the relay's
        // message.
        assertEquals(PublishJobState.Rejected("Relay rejected event"), refused.state)
        compose.onNodeWithText("Post").assertIsEnabled()

        relay.refuseWith = null
        compose.onNodeWithText("Post").performClick()
        compose.awaitText("verified on 1 relay")
        val note = relay.events.single()
        // After a rejection, posting again signs a fresh note, with a new id and a later
        // created_at than the refused job's.
        assertTrue(note.id != refused.eventId && note.createdAt > Event.fromJson(refused.eventJson).createdAt)
    }

    @Test
    fun noteLeftUnsentAfterItsRetriesShowsTheErrorAndPostAgainSendsTheStoredNote() {
        val pubkey = SignerApp.useKey(SECRET)
        val draft = LocalDraft(pubkey, "sent once the relay is back", updatedAt = 1, signingCreatedAt = 1_700_000_000)
        storeAccounts(application, listOf(pubkey), active = pubkey)
        val note = queueUnsentNote(draft)
        // Marks the queued job as left unsent after its retries, which is the state the app finds
        // on launch.
        runBlocking { outbox.update(note.id, PublishJobState.TransportFailed("Confirmation remained ambiguous after bounded retries")) }
        // A new signature would be refused: only the stored note can go out.
        SignerApp.mode = SignerApp.Mode.REFUSE

        launched = launchApp(application)
        compose.awaitText("Couldn't send the post.")
        compose.onNodeWithText("Post").performClick()
        compose.awaitText("verified on 1 relay")
        assertEquals(listOf(note.id), relay.events.map { it.id })
    }

    @Test
    fun backgroundWorkVerifiesEachRelayAndSettlesTheAmbiguousOneAfterSixRuns() {
        val unreachable = unreachableRelay()
        // The account publishes to two relays: the working one and a loopback port where nothing
        // listens.
        useRelays(SignerApp.pubkey, relayUrl, unreachable)
        openComposer(SignerApp.pubkey)
        post("one relay of two")
        compose.awaitText("verified on 1 relay")
        compose.onNodeWithText("Retrying").assertExists()
        val eventId = (model.state.value as UiState.Posted).eventId
        val work = workOf(eventId)
        // Room refuses queries on the main thread, so the spec is fetched on another thread.
        val spec = onWorkerThread { WorkManagerImpl.getInstance(application).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!! }
        // Publish work is expedited, backs off linearly from 10 s and needs a connected network.
        assertEquals(listOf(true, BackoffPolicy.LINEAR, 10_000L, NetworkType.CONNECTED),
            listOf(spec.expedited, spec.backoffPolicy, spec.backoffDelayDuration, spec.constraints.requiredNetworkType))

        // Six runs are put back for a retry; the seventh settles the job.
        awaitWork(eventId) { it.state == WorkInfo.State.SUCCEEDED }
        val settled = runBlocking { outbox.get(eventId)!! }
        assertEquals(7 to 7, workOf(eventId).runAttemptCount to settled.attempts)
        // The job as a whole is Accepted by the one reachable relay, which is VERIFIED, while the
        // unreachable one ends REJECTED with Retry budget exhausted.
        assertEquals(PublishJobState.Accepted(listOf(relayUrl)), settled.state)
        assertEquals(
            listOf(PublishRelayDiagnostic(relayUrl, PublishRelayOutcome.VERIFIED), PublishRelayDiagnostic(unreachable, PublishRelayOutcome.REJECTED, "Retry budget exhausted")),
            settled.relayDiagnostics,
        )
    }

    @Test
    fun restartedAppFinishesTheUnfinishedPublishAndShowsPosted() {
        val pubkey = SignerApp.useKey(SECRET)
        val draft = LocalDraft(pubkey, "written before the restart", updatedAt = 1, signingCreatedAt = 1_700_000_000)
        storeAccounts(application, listOf(pubkey), active = pubkey)
        // A Pending job plus its stored draft, as if the app had stopped mid-publish.
        val note = queueUnsentNote(draft)

        // Launching alone must pick up and finish the pending job.
        launched = launchApp(application)
        compose.awaitText("verified on 1 relay")
        assertEquals(listOf(note.id), relay.events.map { it.id })
        compose.awaitReal("the draft cleared") { DraftCodec.decode(stored(application)[stringPreferencesKey("drafts_v1")]).current[pubkey] == null }
    }

    @Test
    fun switchingToAnAccountWhoseNoteWasAcceptedClearsItsDraftAndShowsPosted() {
        val first = SignerApp.pubkey
        val second = SignerApp.useKey(SECRET)
        val draft = LocalDraft(second, "accepted while away", updatedAt = 1, signingCreatedAt = 1_700_000_000)
        // Both accounts are stored with first active, so second's draft and its job wait in the
        // background.
        storeAccounts(application, listOf(second, first), active = first)
        val note = queueUnsentNote(draft)
        // The job is already Accepted with one verified relay before any screen exists.
        runBlocking { outbox.update(note.id, PublishJobState.Accepted(listOf(relayUrl)), listOf(PublishRelayDiagnostic(relayUrl, PublishRelayOutcome.VERIFIED))) }

        launched = launchApp(application)
        compose.awaitText(shortenNpub(first))
        // Tapping the active account's name lists the accounts, and second is chosen from that
        // list.
        compose.onNodeWithText(shortenNpub(first)).performClick()
        compose.onNodeWithText(shortenNpub(second)).performClick()
        compose.awaitText("verified on 1 relay")
        // Posted for second, carrying its note id and the relay it was verified on.
        assertEquals(UiState.Posted(1, note.id, second, relayUrl), model.state.value)
        compose.awaitReal("the draft cleared") { DraftCodec.decode(stored(application)[stringPreferencesKey("drafts_v1")]).current[second] == null }
    }

    /**
     * Stores pubkey as the only account and the active one, launches, and returns once the empty
     * composer's placeholder shows.
     */
    private fun openComposer(pubkey: String) {
        storeAccounts(application, listOf(pubkey), active = pubkey)
        launched = launchApp(application)
        compose.awaitText("What's happening?")
    }

    private fun post(text: String) {
        // The composer's text field is found as the node that has a set-text action.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("Post").performClick()
    }

    /**
     * Waits until [done] holds for the publish work of [eventId], letting each retry's backoff pass at
     * once. WorkManager's own scheduler still holds a run after the fifth retry until 30 s after the
     * first run (its throttle, by the JVM's clock); the looper's clock goes along with real time.
     */
    private fun awaitWork(eventId: String, done: (WorkInfo) -> Boolean) {
        // Gives up after 45 s of real time, since WorkManager's throttle alone can hold a run for
        // 30 s.
        val deadline = System.nanoTime() + 45_000_000_000L
        while (true) {
            val work = workOf(eventId)
            if (done(work)) return
            check(System.nanoTime() < deadline) { "timed out waiting for the publish work: $work" }
            // Only work that has run and is now enqueued again is waiting out a backoff, so only
            // then is the wait skipped.
            if (work.state == WorkInfo.State.ENQUEUED && work.runAttemptCount > 0) passBackoff()
            // Runs main-looper tasks for 50 ms of its clock, then sleeps 50 ms so worker threads
            // can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /**
     * Lets the backoff of every publish waiting for a retry pass: WorkManager reads the JVM's clock,
     * which a test can't advance, so the work is dated back by its backoff and scheduled again, as
     * WorkManager does once that time has passed.
     */
    private fun passBackoff() {
        val workManager = WorkManagerImpl.getInstance(application)
        // The database work runs on a separate thread that is joined at once, keeping Room queries
        // off the main thread.
        thread {
            val specs = workManager.workDatabase.workSpecDao()
            // Unfinished work ids are read back as specs, keeping only those enqueued again after
            // at least one run.
            specs.getAllUnfinishedWork().mapNotNull(specs::getWorkSpec)
                .filter { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 }
                .forEach { specs.setLastEnqueueTime(it.id, 2 * it.lastEnqueueTime - it.calculateNextRunTime()) }
            workManager.rescheduleEligibleWork()
        }.join()
    }

    /**
     * Unique work is named after the event id; last() takes the newest entry when there is more
     * than one.
     */
    private fun workOf(eventId: String) = WorkManager.getInstance(application).getWorkInfosForUniqueWork("publish-event-$eventId").get().last()

    /** [draft] stored as its account's draft, and its note signed and queued for the stand-in relay, as a send leaves them. */
    private fun queueUnsentNote(draft: LocalDraft): Event = runBlocking {
        application.dataStore.edit { it[stringPreferencesKey("drafts_v1")] = DraftCodec.encode(DraftState(mapOf(draft.accountPubkey to draft))) }
        // Signs with SECRET at the draft's signingCreatedAt, which must be set.
        val note = signed(SECRET, buildTextNote(draft.text, emptyList(), emptyList(), draft.signingCreatedAt!!))
        // composerFingerprint is derived from the draft, which links the job to the draft it came
        // from.
        outbox.put(PublishJob(note.id, note.toJson(), listOf(relayUrl), PublishJobState.Pending, composerFingerprint = composerDraftFingerprint(draft)))
        note
    }

    /** The account's own publish relay list (Settings → Relays, custom). */
    private fun useRelays(pubkey: String, vararg relays: String) = runBlocking<Unit> {
        application.dataStore.edit {
            // Replaces all stored relay settings with a single entry for this account.
            it[stringPreferencesKey("publish_relay_settings_v1")] = PublishRelaySettingsCodec.encode(listOf(AccountPublishRelaySettings(pubkey, relays.toList())))
        }
    }

    /** A wss address on loopback where nothing listens: every connection is refused at once. */
    private fun unreachableRelay() = "wss://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    /** A browser for https links, so the app's ACTION_VIEW finds an activity. */
    private fun installBrowser() {
        val browser = ComponentName("org.standin.browser", "org.standin.browser.Browser")
        shadowOf(application.packageManager).run {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
            })
        }
    }

    /** The note the app signs for [draft] at its signing time, signed with [SECRET]. */
    private fun <T> onWorkerThread(block: () -> T): T {
        var result: T? = null
        // The block runs on a new thread that is joined before its result is returned, so
        // main-thread checks do not apply to it.
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private companion object {
        /**
         * Fixed secret key for accounts whose notes the test signs itself.
         */
        const val SECRET = "a5b91a17e0249bc75c971d7d2e4131566482ff15c6ea6aaa50e35cbf9934de89"
    }
}
