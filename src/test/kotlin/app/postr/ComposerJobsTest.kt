/*
 * Checks the composer from the view model to the running app. A model built on a seeded DataStore
 * restores the active account's draft; the launched app enables Post on typed text, stores drafts
 * per account, clears them on confirmation, and restores or deletes saved snapshots. Plain
 * function calls pin the snapshot cap, the expiry rule and the note-size limit. The UI tests seed
 * appContext.dataStore before launchApp, then poll the store through DraftCodec.decode, so each
 * check sees the persisted state and not only the screen. resetApp runs before every test, so no
 * test sees another's store or app state.
 */
package app.postr

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposerJobsTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()

    @Before
    fun reset() = resetApp(appContext)

    // Issue 4: the model as the app builds it, on a store holding two accounts and a draft.
    @Test
    fun storedAccountIsActiveWithItsStoredDraft() {
        installSignerApp()
        // A fresh store file under the temporary folder, so the model reads nothing but what is
        // seeded below.
        val store = PreferenceDataStoreFactory.create { File(tmp.root, "postr.preferences_pb") }
        store.seed(ALICE, BOB) {
            it[key("active_pubkey")] = ALICE
            it[key("drafts_v1")] = draftsOf(LocalDraft(ALICE, "alice's words", updatedAt = 1), LocalDraft(BOB, "bob's", updatedAt = 1))
        }
        val model = PostrViewModel(appContext, store)
        // The model starts in UiState.Loading and leaves it once the stored state is read;
        // asserting earlier would race the restore.
        awaitReal("restore") { model.state.value != UiState.Loading }
        assertEquals(ALICE, model.accounts.value.activePubkey)
        // Alice is the active account, so her draft, not Bob's, becomes the Ready text.
        assertEquals(UiState.Ready("alice's words"), model.state.value)
    }

    // Issue 5 / job 9: typing enables Post, the draft is stored per account and comes back after a restart.
    @Test
    fun typedDraftEnablesPostAndSurvivesRestart() {
        appContext.dataStore.seed(ALICE)
        launchApp().use {
            // The shortened npub of ALICE on screen shows that the composer is up for the seeded
            // account.
            compose.awaitNode("the composer", hasText(shortenNpub(ALICE)))
            compose.onNodeWithText("Post").assertIsNotEnabled()
            compose.onNodeWithContentDescription("Post text").performTextInput("Hello Nostr")
            compose.onNodeWithText("Post").assertIsEnabled()
            // Typing alone does not prove persistence, so the store is polled until ALICE's entry
            // in drafts_v1 holds the typed text.
            awaitReal("the stored draft") {
                DraftCodec.decode(appContext.dataStore.read("drafts_v1")).current[ALICE]?.text == "Hello Nostr"
            }
        }
        // The second launch has only the store to go by, so finding the text proves the draft came
        // back from it.
        launchApp().use { compose.awaitNode("the restored draft", hasText("Hello Nostr")) }
    }

    // Job 14: "Clear draft", confirmed, empties the composer and the stored draft.
    @Test
    fun clearDraftConfirmedEmptiesComposerAndStore() {
        appContext.dataStore.seed(ALICE) { it[key("drafts_v1")] = draftsOf(LocalDraft(ALICE, "old words", updatedAt = 1)) }
        launchApp().use {
            compose.awaitNode("the stored draft", hasText("old words"))
            // The icon only opens a confirmation; the second click, on the "Clear draft" text,
            // confirms it.
            compose.onNodeWithContentDescription("Clear draft").performClick()
            compose.onNodeWithText("Clear draft").performClick()
            awaitReal("the cleared store") {
                DraftCodec.decode(appContext.dataStore.read("drafts_v1")).current[ALICE] == null
            }
            // The store empties before the screen is checked, so waitForIdle lets the composer
            // recompose before the old words are looked for.
            compose.waitForIdle()
            assertFalse(compose.has(hasText("old words")))
        }
    }

    // Job 15: restoring a snapshot keeps the current draft as one; delete removes it.
    @Test
    fun savedDraftRestoreAndDelete() {
        // Times come from the real clock, so the snapshot, one second old, is neither expired nor
        // in the future when the app prunes.
        val now = System.currentTimeMillis()
        appContext.dataStore.seed(ALICE) {
            it[key("drafts_v1")] = draftsOf(LocalDraft(ALICE, "current", updatedAt = now),
                snapshots = listOf(DraftSnapshot(LocalDraft(ALICE, "earlier", updatedAt = 1), now - 1_000)))
        }
        launchApp().use {
            compose.awaitNode("the draft", hasText("current"))
            compose.onNodeWithContentDescription("Saved drafts").performClick()
            compose.onNodeWithText("earlier").assertExists()
            // Restoring swaps the two: "earlier" becomes the draft, and "current" is kept as a
            // snapshot, which the reopened list shows.
            compose.onNodeWithText("Restore").performClick()
            compose.awaitNode("the restored draft", hasText("earlier"))
            compose.onNodeWithContentDescription("Saved drafts").performClick()
            compose.onNodeWithText("current").assertExists()
            compose.onNodeWithText("Delete").performClick()
            awaitReal("the stored drafts") {
                // Both must hold at once: the restored text is the draft, and no snapshot is left
                // after the delete.
                DraftCodec.decode(appContext.dataStore.read("drafts_v1")).let { state ->
                    state.current[ALICE]?.text == "earlier" && state.conflicts.isEmpty()
                }
            }
            compose.waitForIdle()
            assertFalse(compose.has(hasText("current")))
        }
    }

    // Job 15 rules: the three newest snapshots are kept, for seven days, none from the future.
    @Test
    fun snapshotsCappedAtThreeForSevenDays() {
        val now = 10_000_000_000L
        val week = 7L * 86_400_000L
        // Each snapshot's draftId is its own text, so the four drafts are distinct.
        fun snap(text: String, at: Long) = DraftSnapshot(LocalDraft(ALICE, text, updatedAt = 0, draftId = text), at)
        val state = DraftState(conflicts = listOf(snap("b", now - 1), snap("c", now - 2), snap("d", now - 3)))
        // Adding "a" to three snapshots makes four; the oldest, "d" at now - 3, is dropped, and
        // the list stays newest first.
        val added = addConflict(state, LocalDraft(ALICE, "a", updatedAt = 0, draftId = "a"), now)
        assertEquals(listOf("a", "b", "c"), added.conflicts.map { it.draft.text })
        // With week = 604_800_000 ms, "edge" at exactly now - week is kept, "old" one millisecond
        // older is dropped, and "future" at now + 1 is dropped too.
        val pruned = pruneExpiredConflicts(
            DraftState(conflicts = listOf(snap("edge", now - week), snap("old", now - week - 1), snap("future", now + 1))), now)
        assertEquals(listOf("edge"), pruned.conflicts.map { it.draft.text })
    }

    // Job 9 rule: Post needs non-blank text of at most 64 KiB in UTF-8.
    @Test
    fun noteTextMustBeNonBlankAndAtMost64KiB() {
        assertFalse(validNoteText(" \n\t"))
        // 65_536 ASCII letters are exactly 64 KiB of UTF-8 and pass; 65_535 letters plus "é",
        // which takes two bytes, make 65_537 bytes and fail, so the limit counts bytes, not
        // characters.
        assertTrue(validNoteText("a".repeat(65_536)))
        assertFalse(validNoteText("a".repeat(65_535) + "é"))
    }
}
