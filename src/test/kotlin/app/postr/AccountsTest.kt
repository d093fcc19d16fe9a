/*
 * Runs the app under Robolectric with SignerApp installed. It checks sign-in, a refused sign-in,
 * separate drafts per account, sign-out and copying the npub, reading both the screen and the
 * preferences store. It also defines shared helpers: launchApp starts MainActivity through an
 * ActivityController, stored and storeAccounts read and seed the store, and awaitReal and
 * awaitText poll in real time while pumping the paused main looper. Each test begins with resetApp
 * and destroys its activity at the end.
 */
package app.postr

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private var launched: ActivityController<MainActivity>? = null
    private val activity get() = launched!!.get()
    /**
     * A fresh lookup on each access returns the model bound to the current activity.
     */
    private val model get() = ViewModelProvider(activity)[PostrViewModel::class.java]

    @Before
    fun reset() = resetApp(application)

    @After
    fun close() {
        // Only the activity is torn down here; the next test's resetApp clears the rest.
        launched?.pause()?.stop()?.destroy()
    }

    @Test
    fun signInStoresTheAccountMakesTheSignerAndOpensTheComposer() {
        SignerApp.install(application)
        launched = launchApp(application)
        // On NeedsLogin the app opens the signer by itself once.
        compose.awaitReal("the sign-in request") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("What's happening?")
        // The signer records the permissions the app asked for at sign-in: signing of kinds 1 and
        // 24242.
        assertEquals(listOf("""[{"type":"sign_event","kind":1},{"type":"sign_event","kind":24242}]"""), SignerApp.grantedPermissions)
        assertEquals(SignerApp.pubkey, model.accounts.value.activePubkey)
        assertEquals(SignerApp.pubkey, model.signer.value?.pubKey)
        assertEquals(SignerApp.PACKAGE, model.signer.value?.packageName)
        val stored = stored(application)
        assertEquals(listOf(Account(SignerApp.pubkey, SignerApp.PACKAGE)), AccountCodec.decode(stored[stringPreferencesKey("accounts_v1")]))
        assertEquals(SignerApp.pubkey, stored[stringPreferencesKey("active_pubkey")])
    }

    @Test
    fun refusedSignInSaysSoAndOffersToRetry() {
        SignerApp.install(application)
        SignerApp.mode = SignerApp.Mode.REFUSE
        launched = launchApp(application)
        compose.awaitReal("the sign-in request") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("Sign-in wasn't approved.")
        compose.onNodeWithText("Sign in with Amber").assertExists()
        // A refusal stores no account, so none is active.
        assertNull(model.accounts.value.active)
    }

    @Test
    fun aSecondAccountKeepsItsOwnDraftAcrossSwitches() {
        SignerApp.install(application)
        val first = SignerApp.pubkey
        launched = launchApp(application)
        compose.awaitReal("the sign-in request") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("What's happening?")
        // hasSetTextAction finds the composer field; onNode fails if more than one node matches.
        compose.onNode(hasSetTextAction()).performTextInput("first draft")

        // From here SignerApp answers with the second key, and useKey returns its public key.
        val second = SignerApp.useKey(SECOND_KEY)
        // Tapping the active account's short npub, then its Sign in entry, starts a second
        // sign-in.
        compose.onNodeWithText(shortenNpub(first)).performClick()
        compose.onNodeWithText("Sign in").performClick()
        compose.awaitReal("the second sign-in") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("What's happening?")
        // The second account is appended and made active, and the first is kept.
        assertEquals(AccountState(listOf(Account(first, SignerApp.PACKAGE), Account(second, SignerApp.PACKAGE)), second), model.accounts.value)
        compose.onNode(hasSetTextAction()).performTextInput("second draft")

        // Each switch taps the active npub and then the other one; the draft shown must be that
        // account's own.
        compose.onNodeWithText(shortenNpub(second)).performClick()
        compose.onNodeWithText(shortenNpub(first)).performClick()
        compose.awaitText("first draft")
        compose.onNodeWithText(shortenNpub(first)).performClick()
        compose.onNodeWithText(shortenNpub(second)).performClick()
        compose.awaitText("second draft")
    }

    @Test
    fun signOutGoesToTheOtherAccountThenToSignIn() {
        SignerApp.install(application)
        val first = SignerApp.pubkey
        val second = SignerApp.useKey(SECOND_KEY)
        // Both accounts are stored with the second active, so the app starts signed in without
        // asking the signer.
        storeAccounts(application, listOf(first, second), active = second)
        launched = launchApp(application)
        compose.awaitText(shortenNpub(second))

        compose.onNodeWithText(shortenNpub(second)).performClick()
        compose.onNodeWithText("Sign out").performClick()
        compose.awaitText(shortenNpub(first))
        // The store write is asynchronous, so the encoded list is polled rather than read once.
        compose.awaitReal("the stored accounts") { stored(application)[stringPreferencesKey("accounts_v1")] == AccountCodec.encode(listOf(Account(first, SignerApp.PACKAGE))) }
        assertEquals(first, stored(application)[stringPreferencesKey("active_pubkey")])

        compose.onNodeWithText(shortenNpub(first)).performClick()
        compose.onNodeWithText("Sign out").performClick()
        compose.awaitText("Sign in with Amber")
        // With no account left, the model falls back to the sign-in state with the SIGNED_OUT
        // reason, and active_pubkey is removed.
        assertEquals(UiState.NeedsLogin(LoginIssue.SIGNED_OUT), model.state.value)
        val stored = stored(application)
        assertEquals(emptyList<Account>(), AccountCodec.decode(stored[stringPreferencesKey("accounts_v1")]))
        assertNull(stored[stringPreferencesKey("active_pubkey")])
    }

    @Test
    fun copyPutsTheNpubOnTheClipboard() {
        SignerApp.install(application)
        storeAccounts(application, listOf(SignerApp.pubkey), active = SignerApp.pubkey)
        launched = launchApp(application)
        compose.awaitText(shortenNpub(SignerApp.pubkey))
        compose.onNodeWithText(shortenNpub(SignerApp.pubkey)).performClick()
        // The copy button is labelled with the full npub, while the header shows the shortened
        // one.
        compose.onNodeWithContentDescription("Copy ${npub(SignerApp.pubkey)}").performClick()
        compose.awaitText("npub copied")
        val clipboard = application.getSystemService(ClipboardManager::class.java)!!
        // toString turns a missing clip into the text null, so a failure shows it in the assertion
        // message.
        assertEquals(npub(SignerApp.pubkey), clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    private companion object {
        const val SECOND_KEY = "a5b8f1c2d3e4f5061728394a5b6c7d8e9f00112233445566778899aabbccddee"
    }
}

/** Starts MainActivity as the launcher does; like a device, an intent nothing handles throws. */
internal fun launchApp(application: Application): ActivityController<MainActivity> {
    shadowOf(application).checkActivities(true)
    // setup drives the activity through create, start and resume and makes it visible before
    // returning.
    return Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
}

/**
 * Reads the store's current snapshot, blocking until the first value is emitted.
 */
internal fun stored(application: Application): Preferences = runBlocking { application.dataStore.data.first() }

internal fun storeAccounts(application: Application, pubkeys: List<String>, active: String) = runBlocking<Unit> {
    application.dataStore.edit {
        it[stringPreferencesKey("accounts_v1")] = AccountCodec.encode(pubkeys.map { pubkey -> Account(pubkey, "com.greenart7c3.nostrsigner") })
        it[stringPreferencesKey("active_pubkey")] = active
    }
}

/** Polls [done] for up to 10 s of real time, running the paused main looper and Compose in between. */
internal fun ComposeTestRule.awaitReal(what: String, done: () -> Boolean) {
    // 10_000_000_000 ns is 10 s, measured on the monotonic clock.
    val deadline = System.nanoTime() + 10_000_000_000L
    while (true) {
        // The paused looper's clock is moved 20 ms so that delayed main-thread messages run,
        // Compose then settles, and only after that is done asked. The sleep lets real background
        // threads such as store IO progress, and a timeout throws IllegalStateException naming
        // what.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        waitForIdle()
        if (done()) return
        check(System.nanoTime() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/**
 * Any node whose text matches counts, so the same text shown twice still passes.
 */
internal fun ComposeTestRule.awaitText(text: String) =
    awaitReal("\"$text\" on screen") { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
