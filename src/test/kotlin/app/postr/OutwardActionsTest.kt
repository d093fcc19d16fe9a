/*
 * Drives the account menu's outward actions through Compose and Robolectric. Each tap runs first
 * while no app can take the VIEW intent, so the app's own message must show. It then runs again
 * after an activity for that scheme is registered, and the intent it started is checked.
 * checkActivities(true) is what lets the first tap reach the missing-app path.
 */
package app.postr

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OutwardActionsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before
    fun reset() = resetApp(appContext)

    /** Another app that handles VIEW intents of [scheme]. */
    private fun installViewer(scheme: String) {
        val component = ComponentName("viewer.$scheme", "viewer.$scheme.Main")
        shadowOf(appContext.packageManager).run {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
            })
        }
    }

    /** Runs [tap] once with nothing to handle the intent, then with [scheme]'s viewer; returns the started intent. */
    private fun tapWithoutThenWithViewer(scheme: String, missing: String, tap: () -> Unit): Intent {
        tap()
        compose.awaitNode("the message", hasText(missing))
        installViewer(scheme)
        // Clears intents from earlier taps, so nextStartedActivity returns the one started by the
        // second tap.
        shadowOf(appContext).clearNextStartedActivities()
        tap()
        compose.waitForIdle()
        return shadowOf(appContext).nextStartedActivity
    }

    private fun launchWithAlice() = launchApp().also {
        // With this set, starting an activity that no filter matches throws instead of being
        // recorded, as it would on a device.
        shadowOf(appContext).checkActivities(true)
        compose.awaitNode("the composer", hasText(shortenNpub(ALICE)))
    }

    // Job 36: "Zap the dev" opens a Lightning wallet, or says there is none.
    @Test
    fun zapTheDev() {
        appContext.dataStore.seed(ALICE)
        launchWithAlice().use {
            val started = tapWithoutThenWithViewer("lightning", "No Lightning wallet found") {
                // Tapping the short npub first brings up the Zap the dev entry.
                compose.onNodeWithText(shortenNpub(ALICE)).performClick()
                compose.onNodeWithText("Zap the dev").performClick()
            }
            assertEquals(Intent.ACTION_VIEW, started.action)
            // The URI carries the dev's Lightning address under the lightning scheme the viewer
            // was registered for.
            assertEquals("lightning:donations@tips.example", started.dataString)
        }
    }

    // Job 37: a link card opens the browser (or says there is none); the npub is copied with a snackbar.
    @Test
    fun openLinkAndCopyNpub() {
        appContext.dataStore.seed(ALICE)
        launchWithAlice().use {
            // Typing a URL into the post text makes the composer show a link card labeled with its
            // host.
            compose.onNodeWithContentDescription("Post text").performTextInput("see https://example.com/page")
            val started = tapWithoutThenWithViewer("https", "No browser found") {
                // More than one node may show the host text, so the first one is tapped.
                compose.onAllNodesWithText("example.com")[0].performClick()
            }
            assertEquals("https://example.com/page", started.dataString)
            compose.mainClock.advanceTimeBy(10_000) // past the first snackbar
            compose.onNodeWithText(shortenNpub(ALICE)).performClick()
            compose.onNodeWithContentDescription("Copy ${npub(ALICE)}").performClick()
            compose.awaitNode("the snackbar", hasText("npub copied"))
            val clipboard = appContext.getSystemService(ClipboardManager::class.java)!!
            // The clipboard holds the full npub, although the screen shows the shortened one.
            assertEquals(npub(ALICE), clipboard.primaryClip?.getItemAt(0)?.text)
        }
    }
}
