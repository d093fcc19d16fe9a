/*
 * Runs the app under Robolectric against the relay of StandIns.server. The account's kinds 0,
 * 10002, 3 and 10063 are published there, the app is launched, and then the header, the model and
 * the DataStore caches under their _v1 keys are checked. The first test signs in through SignerApp
 * with empty caches. The second stores the account and seeds the caches at chosen ages, to show
 * which kinds are fetched again. Each test starts with resetApp and ends by destroying the
 * activity and resetting StandIns.
 */
package app.postr

import android.app.Application
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import standin.SignerApp
import standin.StandIns

/** Job 8: the account's kind 0, 10002, 3 and 10063 come from the relays into the header and the caches. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val server = StandIns.server
    /**
     * The Blossom server address as published in kind 10063, with the server's loopback host
     * replaced by StandIns.HOST; the same string is expected back from the cache.
     */
    private val blossom = server.url.replace("127.0.0.1", StandIns.HOST)
    private var launched: ActivityController<MainActivity>? = null
    /**
     * Throws NullPointerException if read before launchApp has set launched.
     */
    private val activity get() = launched!!.get()
    private val model get() = ViewModelProvider(activity)[PostrViewModel::class.java]

    @Before
    fun reset() = resetApp(application)

    @After
    fun close() {
        // The safe calls let a test that failed before launching still reach StandIns.reset.
        launched?.pause()?.stop()?.destroy()
        StandIns.reset()
    }

    /** The account's profile and lists, as its author published them, [name] as its display name. */
    private fun publishAccountEvents(name: String) = listOf(
        signedEvent(ACCOUNT_KEY, 0, """{"name":"alice","display_name":"$name","picture":"${server.url}/icon.png"}"""),
        signedEvent(ACCOUNT_KEY, 10002, "", arrayOf(arrayOf("r", "wss://relay.example.org/"))),
        signedEvent(ACCOUNT_KEY, 3, "", arrayOf(arrayOf("p", FOLLOWED))),
        signedEvent(ACCOUNT_KEY, 10063, "", arrayOf(arrayOf("server", blossom))),
    ).forEach { assertNull(server.relay.publish(it.toJson())) }

    private fun cache(name: String) = stored(application)[stringPreferencesKey(name)]

    @Test
    fun afterSignInTheHeaderShowsTheFetchedNameAndPictureAndTheListsAreCached() {
        SignerApp.install(application)
        val me = SignerApp.useKey(ACCOUNT_KEY)
        publishAccountEvents("Alice Liddell")
        launched = launchApp(application)
        // Passes once SignerApp has answered at least one request from the app; the count is read
        // again on each poll.
        compose.awaitReal("the sign-in request") { SignerApp.answerPendingRequests(activity) > 0 }
        compose.awaitText("Alice Liddell")
        compose.awaitReal("the profile picture") {
            compose.onAllNodesWithContentDescription("Profile picture for Alice Liddell").fetchSemanticsNodes().isNotEmpty()
        }
        // Waits on the Blossom list before the asserts below read all four caches, which are
        // expected to be filled by then.
        compose.awaitReal("the Blossom list cached") { cache("blossom_lists_v1") != null }
        assertEquals("Alice Liddell", ProfileCodec.decode(cache("profile_metadata_v1"))[me]?.displayName)
        assertEquals(listOf("wss://relay.example.org/"), RelayListCodec.decode(cache("relay_lists_v1"))[me]?.writeRelays)
        assertEquals(setOf(FOLLOWED), ContactListCodec.decode(cache("contact_lists_v1"))[me]?.followedPubkeys)
        assertEquals(listOf(blossom), BlossomServerCodec.decode(cache("blossom_lists_v1"))[me]?.servers)
        // Checks that the model, and not only the store, holds the follows from the kind 3.
        assertEquals(setOf(FOLLOWED), model.followedPubkeys.value)
    }

    @Test
    fun whatIsFreshIsNotAskedAgainAndWhatIsStaleIs() {
        SignerApp.install(application)
        val me = SignerApp.useKey(ACCOUNT_KEY)
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // createdAt is in seconds and cachedAt in milliseconds. older is the seeded event time,
        // 1000 s before now, while each age below is subtracted from now in milliseconds.
        val older = now / 1000 - 1000
        // With a stored active account the app starts signed in, so no signer request is awaited
        // here.
        storeAccounts(application, listOf(me), active = me)
        runBlocking<Unit> {
            application.dataStore.edit {
                // Kinds 0 and 10002 six days old: fresh. Kind 3 an hour and a minute old, kind 10063 eight days: stale.
                it[stringPreferencesKey("profile_metadata_v1")] =
                    ProfileCodec.encode(listOf(ProfileMetadata(me, older, displayName = "Cached name", cachedAt = now - 144 * hour, eventId = "a".repeat(64))))
                it[stringPreferencesKey("relay_lists_v1")] =
                    RelayListCodec.encode(listOf(CachedRelayList(me, older, listOf("wss://cached.example.org/"), now - 144 * hour, "b".repeat(64))))
                it[stringPreferencesKey("contact_lists_v1")] =
                    ContactListCodec.encode(listOf(CachedContactList(me, older, emptySet(), now - hour - 60_000, "c".repeat(64))))
                it[stringPreferencesKey("blossom_lists_v1")] =
                    BlossomServerCodec.encode(listOf(CachedBlossomServerList(me, older, listOf("https://cached.example.org"), now - 192 * hour, "d".repeat(64))))
            }
        }
        // The relay's profile says "Relay name", so seeing "Cached name" later shows that the
        // fresh kind 0 was not replaced.
        publishAccountEvents("Relay name")
        launched = launchApp(application)
        // The caches are refreshed in the order 0, 10002, 3, 10063: once the last is in, no fetch is left.
        compose.awaitReal("the stale lists fetched again") {
            // Kind 3 was cached with no follows, so FOLLOWED can only reach the model through a
            // new fetch.
            model.followedPubkeys.value == setOf(FOLLOWED) &&
                BlossomServerCodec.decode(cache("blossom_lists_v1"))[me]?.servers == listOf(blossom)
        }
        compose.awaitText("Cached name")
        assertEquals("Cached name", ProfileCodec.decode(cache("profile_metadata_v1"))[me]?.displayName)
        // The cached write relay, not the published one, shows that the fresh kind 10002 was left
        // alone.
        assertEquals(listOf("wss://cached.example.org/"), RelayListCodec.decode(cache("relay_lists_v1"))[me]?.writeRelays)
    }

    private companion object {
        const val ACCOUNT_KEY = "3c8f2a9d6b1e4f7a0c5d8e2b9f4a7c1d6e3b8f5a2c9d4e7b0a1f6c3d8e5b2a90"
        const val FOLLOWED = "e493dbf1c10d80f3581e4904930b1404cc6c13900ee0758474fa94abe8c4cd13"
    }
}
