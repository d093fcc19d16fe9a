/*
 * Exercises private feedback under Robolectric. Turning it on asks SignerApp for decryption
 * permission per account and records it in FeedbackPermissionStore. A review fetches direct
 * messages and gift wraps from the StandIns relay and decrypts them through the signer. Done and
 * Turn off must leave no late results or permissions behind. Each test resets the app and installs
 * SignerApp with two keys, and the UI tests open Settings as owner with other stored beside it.
 * The last two tests call decryptPrivateFeedback and decideFeedbackPermission directly, so every
 * filter rule is checked without the screen.
 */
package app.postr

import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip55AndroidSigner.api.CommandType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.SignerApp
import standin.StandIns

/** Jobs 33–35: private feedback enabled through the signer, reviewed, closed and turned off. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrivateFeedbackTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private var launched: ActivityController<MainActivity>? = null
    private val activity get() = launched!!.get()
    /**
     * Builds a new store on each read, so it reflects what the app last saved.
     */
    private val permissions get() = FeedbackPermissionStore(application)
    private lateinit var other: String
    private lateinit var owner: String
    private val sender = xOnlyPubkey(SENDER_KEY)
    /**
     * Unix seconds, the unit of created_at; every message is dated from this value.
     */
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun fresh() {
        resetApp(application)
        SignerApp.install(application)
        other = SignerApp.useKey(OTHER_KEY)
        owner = SignerApp.useKey(OWNER_KEY)
    }

    @After
    fun close() {
        launched?.pause()?.stop()?.destroy()
        // StandIns is shared by all tests, so it is reset after each one.
        StandIns.reset()
    }

    private fun openSettings() {
        storeAccounts(application, listOf(other, owner), active = owner)
        launched = launchApp(application)
        compose.awaitText(shortenNpub(owner))
        compose.onNodeWithText(shortenNpub(owner)).performClick()
        compose.onNodeWithText("Settings").performClick()
    }

    /**
     * True when at least one node shows the text; unlike onNodeWithText, it fails neither on zero
     * nodes nor on several.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** A kind-4 direct message from the sender to [to]. */
    private fun directMessage(text: String, to: String = owner, createdAt: Long = now) =
        signedEvent(SENDER_KEY, 4, SignerApp.encryptFor(text, sender, to, CommandType.NIP04_DECRYPT), arrayOf(arrayOf("p", to)), createdAt)

    /** A kind-14 rumor, unsigned; its id is computed from its fields unless [id] is given. */
    private fun rumor(text: String, author: String = sender, kind: Int = 14, to: String = owner, id: String? = null): String {
        val tags = arrayOf(arrayOf("p", to))
        // The empty last field is the signature, since a rumor is never signed.
        return Event(id ?: EventHasher.hashId(author, now, kind, tags, text), author, now, kind, tags, text, "").toJson()
    }

    /** [rumor] sealed (kind 13) by [sealKey] and gift-wrapped (kind 1059) by a throwaway key, for the owner. */
    private fun giftWrap(rumor: String, sealKey: String = SENDER_KEY, breakSeal: Boolean = false): Event {
        val signed = signedEvent(sealKey, 13, SignerApp.encryptFor(rumor, xOnlyPubkey(sealKey), owner))
        // Reversing the signature string keeps id, pubkey and content intact, so only the seal's
        // signature check fails.
        val seal = if (breakSeal) Event(signed.id, signed.pubKey, signed.createdAt, 13, signed.tags, signed.content, signed.sig.reversed()) else signed
        // The outer wrap is signed by WRAP_KEY, so its author says nothing about the sender.
        return signedEvent(WRAP_KEY, 1059, SignerApp.encryptFor(seal.toJson(), xOnlyPubkey(WRAP_KEY), owner), arrayOf(arrayOf("p", owner)))
    }

    @Test
    fun enableAsksTheSignerAndEnablesOnlyThisAccountOrSaysItWasRefused() {
        openSettings()
        compose.onNodeWithText("Enable with Amber").performScrollTo().performClick()
        // A refusal on the signer's screen, given once a request is pending.
        compose.awaitReal("the permission request") { SignerApp.answerPendingRequests(activity, approve = false) > 0 }
        compose.awaitText("Amber did not grant private-message decryption. Nothing was enabled.")
        compose.onNodeWithText("Done").performClick()
        assertFalse(permissions.isEnabled(owner))

        compose.onNodeWithText("Enable with Amber").performScrollTo().performClick()
        compose.awaitReal("the permission request") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("Review on this device")
        // The granted permissions must include NIP-44 decryption.
        assertTrue(SignerApp.grantedPermissions.last().contains("""{"type":"nip44_decrypt"}"""))
        assertTrue(permissions.isEnabled(owner))
        // The grant covers only the active account.
        assertFalse(permissions.isEnabled(other))
    }

    @Test
    fun reviewShowsTheOwnersMessagesOfTheLast90DaysDecryptedAtTheSignersScreen() {
        // Of the four events, only the first two are recent and addressed to owner; the relay's
        // publish returns null when it accepts an event.
        listOf(
            directMessage("Feedback by DM"),
            giftWrap(rumor("Feedback by gift wrap")),
            directMessage("Too old to show", createdAt = now - 91 * 24 * 3600),
            directMessage("For someone else", to = other),
        ).forEach { assertNull(StandIns.server.relay.publish(it.toJson())) }
        permissions.enable(owner)
        // In FOREGROUND mode each decryption waits for an answer on the signer's screen.
        SignerApp.mode = SignerApp.Mode.FOREGROUND
        openSettings()
        compose.onNodeWithText("Review on this device").performScrollTo().performClick()
        compose.awaitReal("both messages decrypted") {
            // Answers whatever is pending on every pass until both messages show.
            SignerApp.answerPendingRequests(activity)
            shows("Feedback by DM") && shows("Feedback by gift wrap")
        }
        // Both messages name the sender's first eight hex characters as their origin.
        assertEquals(2, compose.onAllNodesWithText("From ${sender.take(8)}…").fetchSemanticsNodes().size)
        assertFalse(shows("Too old to show") || shows("For someone else"))
    }

    @Test
    fun doneDropsALateReviewTurnOffRevokesThisAccountAndGoneAccountsArePruned() {
        assertNull(StandIns.server.relay.publish(directMessage("Feedback by DM").toJson()))
        // GONE is not a stored account, so opening the app must drop its permission.
        listOf(owner, other, GONE).forEach(permissions::enable)
        SignerApp.mode = SignerApp.Mode.FOREGROUND
        openSettings()
        assertFalse(permissions.isEnabled(GONE))

        compose.onNodeWithText("Review on this device").performScrollTo().performClick()
        // Waits until the decryption request has started, but leaves it unanswered.
        compose.awaitReal("the decryption request") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        compose.onNodeWithText("Done").performClick()
        // The answer resumes the review on the main looper, which one pass runs.
        assertEquals(1, SignerApp.answerPendingRequests(activity))
        compose.awaitReal("the late answer handled") { true }
        // The late answer shows no message and does not reopen the review.
        assertFalse(shows("Feedback by DM") || shows("Done"))

        compose.onNodeWithText("Turn off").performScrollTo().performClick()
        compose.awaitText("Enable with Amber")
        assertFalse(permissions.isEnabled(owner))
        // Turning feedback off for owner leaves other's permission in place.
        assertTrue(permissions.isEnabled(other))
    }

    @Test
    fun decryptionKeepsOnlyWellFormedMessagesAddressedToTheOwner() = runBlocking {
        // Calls the signer directly, without any screen, for owner's decryptions.
        val decryptor = SignerFeedbackDecryptor(Amber.signer(application, owner, SignerApp.PACKAGE))
        suspend fun read(event: Event) = decryptPrivateFeedback(event, owner, decryptor)?.content

        assertEquals("Feedback by DM", read(directMessage("Feedback by DM")))
        assertEquals("Feedback by gift wrap", read(giftWrap(rumor("Feedback by gift wrap"))))
        val rumorId = EventHasher.hashId(sender, now, 14, arrayOf(arrayOf("p", owner)), "hi")
        // The result carries the rumor's id, its author, its time and its text.
        assertEquals(PrivateFeedback(rumorId, sender, now, "hi"), decryptPrivateFeedback(giftWrap(rumor("hi")), owner, decryptor))
        // Not addressed to the owner, outside or inside; a seal whose signature fails; a rumor
        // whose author is not the seal's signer; one whose id is not its own; one not kind 14.
        assertNull(read(directMessage("To another", to = other)))
        assertNull(read(giftWrap(rumor("To another", to = other))))
        assertNull(read(giftWrap(rumor("Forged seal"), breakSeal = true)))
        assertNull(read(giftWrap(rumor("In another's name", author = other))))
        // rumorId is the id of the hi rumor, so here it does not match the rumor's own fields.
        assertNull(read(giftWrap(rumor("Wrong id", id = rumorId))))
        assertNull(read(giftWrap(rumor("A note", kind = 1))))
    }

    @Test
    fun onlyAGrantForTheAccountThatAskedAndIsStillActiveEnables() {
        val granted = Amber.LoginParse.Ok(owner, SignerApp.PACKAGE)
        // The arguments are the result code, the account that asked, the account now active and
        // the parsed answer; only a match on all of them enables.
        assertEquals(FeedbackPermissionDecision.Enable(owner), decideFeedbackPermission(Activity.RESULT_OK, owner, owner, granted))
        // Refused; the account switched meanwhile; the signer answered for another account; an unreadable answer.
        assertEquals(FeedbackPermissionDecision.LeaveDisabled, decideFeedbackPermission(Activity.RESULT_CANCELED, owner, owner, granted))
        assertEquals(FeedbackPermissionDecision.LeaveDisabled, decideFeedbackPermission(Activity.RESULT_OK, owner, other, granted))
        assertEquals(FeedbackPermissionDecision.LeaveDisabled, decideFeedbackPermission(Activity.RESULT_OK, owner, owner, Amber.LoginParse.Ok(other, SignerApp.PACKAGE)))
        assertEquals(FeedbackPermissionDecision.LeaveDisabled, decideFeedbackPermission(Activity.RESULT_OK, owner, owner, Amber.LoginParse.Malformed))
    }

    private companion object {
        /**
         * Fixed secret keys keep every pubkey and signature repeatable across runs; GONE is a
         * pubkey with no account.
         */
        const val OWNER_KEY = "5d2a8f1c7e4b9a0d3f6c2e8b1a7d4f9c0e5b3a8d2f7c1e6b4a9d0f3c8e2b7a15"
        const val OTHER_KEY = "a5b8f1c2d3e4f5061728394a5b6c7d8e9f00112233445566778899aabbccddee"
        const val SENDER_KEY = "1b4e7a2d5f8c0e3b6a9d2f5c8e1b4a7d0f3c6e9b2a5d8f1c4e7b0a3d6f9c2e58"
        const val WRAP_KEY = "6e9b2c5f8a1d4e7b0c3f6a9d2e5b8c1f4a7d0e3b6c9f2a5d8e1b4c7f0a3d6e92"
        const val GONE = "e493dbf1c10d80f3581e4904930b1404cc6c13900ee0758474fa94abe8c4cd13"
    }
}
