/*
 * Checks how the app takes text shared in (ACTION_SEND) or a nostr link opened (ACTION_VIEW) into
 * the composer. An empty composer is filled directly. A non-empty draft raises the "Incoming draft
 * request" dialog, which is resolved by Keep snapshot, Append, Replace or dismissal. Each handled
 * share is remembered per account by a fingerprint stored under incoming_seen_v2, so it is never
 * applied twice. Tests start from resetApp and seed the store for ALICE. They then drive a full
 * launch, an activity controller, or PostrViewModel directly; the last two tests call the parsing
 * and fingerprint functions with no UI.
 */
package app.postr

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IncomingSharesTest {
    /**
     * An empty rule: each test launches the activity itself, through launchApp or a Robolectric
     * controller, so the rule only gives node lookups and idling over whatever is on screen.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Runs before every test so drafts, seen shares and account state from one test never reach
     * the next.
     */
    @Before
    fun reset() = resetApp(appContext)

    /**
     * Builds a plain-text share with the text in EXTRA_TEXT as given, untrimmed, so the parser's
     * trimming is exercised.
     */
    private fun share(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    /**
     * A nostr: link to BOB's npub, already in the lower-case form the parser accepts.
     */
    private val link = "nostr:${npub(BOB)}"
    /**
     * Reads the stored seen set back through IncomingSeenCodec; each entry carries a fingerprint
     * to compare with incomingDraftFingerprint.
     */
    private fun seen() = IncomingSeenCodec.decode(appContext.dataStore.read("incoming_seen_v2"))

    // Job 23: a share fills an empty composer, and is applied only once for the account.
    @Test
    fun sharedTextFillsEmptyComposerOnlyOnce() {
        appContext.dataStore.seed(ALICE)
        // The padded text shows up as "shared words", so normalization ran before the composer was
        // filled.
        launchApp(share("  shared words ")).use { compose.awaitNode("the shared text", hasText("shared words")) }
        // The seen record is written asynchronously, so the test polls until it holds the
        // fingerprint of ALICE and the trimmed text.
        awaitReal("the seen share") { seen().any { it.fingerprint == incomingDraftFingerprint(ALICE, "shared words") } }
        // The seen set is captured and reseeded alone with ALICE, so the second launch starts with
        // an empty composer and only the seen record can keep the share out.
        val stored = appContext.dataStore.read("incoming_seen_v2")!!
        appContext.dataStore.seed(ALICE) { it[key("incoming_seen_v2")] = stored }
        // Sent without padding this time; the fingerprint is taken over the normalized text, so it
        // equals the first one.
        launchApp(share("shared words")).use {
            compose.awaitNode("the composer", hasContentDescription("Post text"))
            // Idling first lets the incoming share be processed, so the absence check below cannot
            // pass merely because it ran too early.
            compose.waitForIdle()
            assertFalse(compose.has(hasText("shared words")))
        }
    }

    // Jobs 23/24: a link sent to the running activity meets a draft; Keep snapshot saves the draft,
    // which stays saved when the composer is emptied afterwards.
    @Test
    fun newIntentConflictKeepSnapshotSavesTheDraft() {
        // A saved draft makes the incoming link meet non-empty text, which must raise the conflict
        // dialog instead of filling.
        appContext.dataStore.seed(ALICE) { it[key("drafts_v1")] = draftsOf(LocalDraft(ALICE, "my draft", updatedAt = 1)) }
        // ActivityScenario follows an activity by its intent, which onNewIntent replaces: a controller here.
        installSignerApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.awaitNode("the draft", hasText("my draft"))
        // Delivered through onNewIntent to the running activity, unlike the other shares, which
        // arrive with the launch intent.
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        compose.awaitNode("the conflict", hasText("Incoming draft request"))
        // Keep snapshot puts the link in the composer and keeps the old draft as a saved snapshot,
        // which is why the Saved drafts icon appears.
        compose.onNodeWithText("Keep snapshot").performClick()
        compose.awaitNode("the shared link", hasText(link))
        compose.awaitNode("the saved drafts icon", hasContentDescription("Saved drafts"))
        // Clearing the composer must not drop the snapshot: the store ends with empty current text
        // and exactly one conflict holding "my draft".
        compose.onNodeWithContentDescription("Post text").performTextClearance()
        awaitReal("the stored snapshot") {
            DraftCodec.decode(appContext.dataStore.read("drafts_v1")).let { it.current.isEmpty() && it.conflicts.map { it.draft.text } == listOf("my draft") }
        }
        compose.onNodeWithContentDescription("Saved drafts").assertExists()
        // The controller is not closed by a use block, so the activity's lifecycle is ended by
        // hand.
        activity.pause().stop().destroy()
    }

    // Job 24: a dismissed share is marked handled and does not come back on the next keystroke.
    @Test
    fun dismissedShareStaysDismissed() {
        // A stored draft makes the share conflict instead of filling the composer.
        appContext.dataStore.seed(ALICE) { it[key("drafts_v1")] = draftsOf(LocalDraft(ALICE, "my draft", updatedAt = 1)) }
        launchApp(share("other words")).use {
            compose.awaitNode("the conflict", hasText("Incoming draft request"))
            // Back on the latest dialog dismisses it without any choice, the path that must still
            // count as handled.
            ShadowDialog.getLatestDialog().onBackPressed()
            compose.waitForIdle()
            // A keystroke changes the draft; the dialog must not come back, as it would if the
            // dismissed share were still pending.
            compose.onNodeWithContentDescription("Post text").performTextInput("!")
            compose.waitForIdle()
            assertFalse(compose.has(hasText("Incoming draft request")))
            // The dismissed share's fingerprint is stored as seen, the same as for an applied one.
            awaitReal("the seen share") { seen().any { it.fingerprint == incomingDraftFingerprint(ALICE, "other words") } }
        }
    }

    // Job 24: Append joins the non-blank parts with a blank line; Replace swaps the text.
    @Test
    fun appendAndReplace() {
        // The model is driven directly, without UI, so its state can be read synchronously after
        // each call.
        appContext.dataStore.seed(ALICE) { it[key("drafts_v1")] = draftsOf(LocalDraft(ALICE, "mine", updatedAt = 1)) }
        installSignerApp()
        val model = PostrViewModel(appContext)
        // Waits until the stored draft is restored as Ready("mine"), so the incoming share meets
        // that text and conflicts.
        awaitReal("restore") { model.state.value == UiState.Ready("mine") }
        model.receiveIncoming(share("theirs"))
        model.resolveIncoming(DraftConflictChoice.APPEND)
        // Append: "mine", a blank line, then "theirs" gives "mine\n\ntheirs".
        assertEquals(UiState.Ready("mine\n\ntheirs"), model.state.value)
        model.receiveIncoming(share("new"))
        model.resolveIncoming(DraftConflictChoice.REPLACE)
        assertEquals(UiState.Ready("new"), model.state.value)
        // Resolving clears incomingConflict, so no dialog stays pending.
        assertNull(model.incomingConflict.value)
    }

    @Test
    fun incomingParseRules() {
        // The MIME type matches regardless of case, and surrounding whitespace, trailing newline
        // included, is trimmed to "hi".
        assertEquals(IncomingDraft("hi"), parseIncomingDraft(Intent.ACTION_SEND, "TEXT/plain", null, " hi\n"))
        // Only text/plain is taken from shares.
        assertNull(parseIncomingDraft(Intent.ACTION_SEND, "text/html", null, "hi"))
        // Text that is blank after trimming gives null rather than an empty draft.
        assertNull(parseIncomingDraft(Intent.ACTION_SEND, "text/plain", null, "   "))
        // 32,000 characters is the largest length accepted; one more is refused outright, not cut
        // down.
        assertEquals(32_000, parseIncomingDraft(Intent.ACTION_SEND, "text/plain", null, "x".repeat(32_000))?.normalizedText?.length)
        assertNull(parseIncomingDraft(Intent.ACTION_SEND, "text/plain", null, "x".repeat(32_001)))
        // nostr: links are taken in their one canonical (lower-case) form; others are dropped.
        assertEquals(IncomingDraft(link), parseIncomingDraft(Intent.ACTION_VIEW, null, link.uppercase().replace("NOSTR:", "nostr:"), null))
        // Changing the last character breaks the npub; choosing p or q by the current last
        // character guarantees it actually changes.
        assertNull(parseIncomingDraft(Intent.ACTION_VIEW, null, link.dropLast(1) + (if (link.last() == 'q') "p" else "q"), null))
        // Links with other schemes are dropped.
        assertNull(parseIncomingDraft(Intent.ACTION_VIEW, null, "https://example.com", null))
        // Two links in one value are refused, so the data must be exactly one link.
        assertNull(parseIncomingDraft(Intent.ACTION_VIEW, null, "$link $link", null))
    }

    @Test
    fun fingerprintBindsAccountAndText() {
        val fingerprint = incomingDraftFingerprint(ALICE, "a")
        assertEquals(64, fingerprint.length)
        assertNotEquals(fingerprint, incomingDraftFingerprint(BOB, "a"))
        // A trailing space changes the fingerprint, so the function does not trim; callers must
        // pass already normalized text.
        assertNotEquals(fingerprint, incomingDraftFingerprint(ALICE, "a "))
        // Equal inputs give equal values, so a stored fingerprint still matches the same share on
        // a later launch.
        assertEquals(fingerprint, incomingDraftFingerprint(ALICE, "a"))
    }
}
