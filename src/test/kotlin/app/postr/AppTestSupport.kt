/*
 * Helpers for tests that launch the app through ActivityScenario. resetApp clears what outlives a
 * test in the shared sandbox, and seed and read work on the preferences store directly.
 * installSignerApp registers an activity for the signer's intent so launchApp finds it, and
 * awaitReal and awaitNode poll while the paused main looper runs. signedEvent and xOnlyPubkey
 * build events signed the way a client signs them, ready to publish to the test relays.
 */
package app.postr

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import fr.acinq.secp256k1.Secp256k1
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandIns
import java.io.File

// Shared plumbing for the tests that run the app: the reset each starts with, a stored account,
// the signer app, polling.

internal const val ALICE = "f9308a019258c31049344f85f89d5229b531c845836f99b08601f113bce036f9"
internal const val BOB = "e493dbf1c10d80f3581e4904930b1404cc6c13900ee0758474fa94abe8c4cd13"
internal const val SIGNER_PACKAGE = "com.greenart7c3.nostrsigner"

/**
 * Looked up on each access, so it follows the current test's application.
 */
internal val appContext: Application get() = ApplicationProvider.getApplicationContext()

internal fun key(name: String) = stringPreferencesKey(name)

/** Makes Amber.isInstalled true: an activity of the signer package for the `nostrsigner:` VIEW intent. */
internal fun installSignerApp() {
    val component = ComponentName(SIGNER_PACKAGE, "$SIGNER_PACKAGE.MainActivity")
    shadowOf(appContext.packageManager).run {
        // IfNotPresent lets every launch call this again without adding the activity twice.
        addActivityIfNotPresent(component)
        addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("nostrsigner")
        })
    }
}

/** Replaces the store's contents: [accounts] under accounts_v1 (the last one active), then [more]. */
internal fun DataStore<Preferences>.seed(vararg accounts: String, more: (MutablePreferences) -> Unit = {}) {
    runBlocking {
        edit { prefs ->
            prefs.clear()
            // prefs.clear runs first, so keys not written here or by more are gone; more runs last
            // and may overwrite accounts_v1.
            prefs[key("accounts_v1")] = AccountCodec.encode(accounts.map { Account(it, SIGNER_PACKAGE) })
            more(prefs)
        }
    }
}

/**
 * Null when the key is absent.
 */
internal fun DataStore<Preferences>.read(name: String): String? = runBlocking { data.first()[key(name)] }

/**
 * associateBy keeps one draft per account key: of two drafts for the same account, the later one
 * wins.
 */
internal fun draftsOf(vararg drafts: LocalDraft, snapshots: List<DraftSnapshot> = emptyList()) =
    DraftCodec.encode(DraftState(drafts.associateBy { it.accountPubkey }, snapshots))

/** Polls [done] for up to 10 s of real time, running the paused main looper in between. */
internal fun awaitReal(what: String, done: () -> Boolean) {
    val deadline = System.nanoTime() + 10_000_000_000L
    // done is asked before the first looper step, so a condition that is already true returns at
    // once. Unlike the ComposeTestRule version, Compose is not idled here.
    while (!done()) {
        check(System.nanoTime() < deadline) { "timed out waiting for $what" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Starts MainActivity as the launcher (or a share, with [intent]) does, the signer app installed. */
internal fun launchApp(intent: Intent? = null): ActivityScenario<MainActivity> {
    installSignerApp()
    // setClass keeps the given intent's action, data and extras while aiming it at MainActivity.
    return if (intent == null) ActivityScenario.launch(MainActivity::class.java)
    else ActivityScenario.launch(intent.setClass(appContext, MainActivity::class.java))
}

/**
 * The unmerged tree also matches nodes that are merged into a parent's semantics.
 */
internal fun ComposeTestRule.has(matcher: SemanticsMatcher) =
    onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** Waits until a node matching [matcher] shows (IO of the store and the model run meanwhile). */
internal fun ComposeTestRule.awaitNode(what: String, matcher: SemanticsMatcher) =
    awaitReal(what) { waitForIdle(); has(matcher) }

// Robolectric runs every test class in one sandbox, so what the app keeps in statics outlives a test:
// the Application.dataStore delegate keeps the DataStore it opened first (in the first test's files
// dir: an application's applicationContext is the sandbox's first application), AppGraph keeps the
// outbox it made for the files dir of the test that asked first, WorkManager stays initialised by the
// first test's application, and the stand-ins keep what they were sent. Robolectric also drops the
// main looper's messages between tests, so a store write that the last test's model left waiting for
// the main thread would block that store for good.
/** The one reset every test that launches the app starts with. */
internal fun resetApp(application: Application) {
    // The previous test's publish work would go on in this one: stop it and forget it.
    WorkManager.getInstance(application).run {
        // Blocking on each result makes the cancel and the prune finish before the store is
        // replaced.
        cancelAllWork().result.get()
        pruneWork().result.get()
    }
    // The store and the outbox are opened afresh in this test's files dir, as by a new process.
    val store = Class.forName("app.postr.PostrViewModelKtKt").getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
    store.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }
        .set(store, PreferenceDataStoreFactory.create { File(application.filesDir, "datastore/postr.preferences_pb") })
    // With outboxInstance null, AppGraph makes a new outbox on its next use.
    AppGraph::class.java.getDeclaredField("outboxInstance").apply { isAccessible = true }.set(AppGraph, null)
    StandIns.reset()
}

/** [template] signed with the secret key [secretHex], as the signer app signs it. */
internal fun signed(secretHex: String, template: EventTemplate<*>): Event =
    signedEvent(secretHex, template.kind, template.content, template.tags, template.createdAt)

/** An event signed with the secret key [secretHex] (hex), as its author's client signs it. */
@OptIn(ExperimentalStdlibApi::class)
internal fun signedEvent(
    secretHex: String,
    kind: Int,
    content: String,
    tags: Array<Array<String>> = emptyArray(),
    createdAt: Long = System.currentTimeMillis() / 1000,
): Event {
    val pubkey = xOnlyPubkey(secretHex)
    // The id is the event hash over key, time, kind, tags and content; createdAt defaults to the
    // current Unix second.
    val id = EventHasher.hashId(pubkey, createdAt, kind, tags, content)
    // Null auxiliary randomness makes the Schnorr signature the same for the same key and id.
    val sig = Secp256k1.signSchnorr(id.hexToByteArray(), secretHex.hexToByteArray(), null).toHexString()
    return Event.create(id, pubkey, createdAt, kind, tags, content, sig)
}

/**
 * pubkeyCreate returns the 65-byte uncompressed key: a prefix byte, then X, then Y. Bytes 1 to 32
 * are X, which is the 32-byte x-only key.
 */
@OptIn(ExperimentalStdlibApi::class)
internal fun xOnlyPubkey(secretHex: String): String =
    Secp256k1.pubkeyCreate(secretHex.hexToByteArray()).copyOfRange(1, 33).toHexString()
