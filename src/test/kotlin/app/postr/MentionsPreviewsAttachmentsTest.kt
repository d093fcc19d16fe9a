/*
 * Runs MainActivity end to end against the StandIns server, signed in through SignerApp with a
 * fresh random key per test. It checks mention suggestions, link preview cards, picture upload and
 * attachment actions, and relay icons. A RuleChain prepares the host before the activity starts:
 * it installs the signer app with its key, writes an 8×8 PNG for PictureProvider to serve,
 * registers that provider under PICTURES and resets the app store. Only then does the compose rule
 * launch the activity. Tests publish events to the server's relay, call signIn, drive the composer
 * through semantics, and read results from PostrViewModel and the server's uploads and events;
 * StandIns.reset runs after each test.
 */
package app.postr

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.signers.eventTemplate
import java.io.File
import java.net.ServerSocket
import java.security.SecureRandom
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.SignerApp
import standin.StandIns

/** The document provider the picker hands the app's Uri from: one PNG, with its name and size. */
internal class PictureProvider : ContentProvider() {
    /**
     * Nothing to set up; every answer comes from the companion's file.
     */
    override fun onCreate() = true

    /**
     * Every Uri reports the same PNG type, whatever its path.
     */
    override fun getType(uri: Uri) = "image/png"

    /**
     * Answers with just the display name and size columns; the size is read from the file at query
     * time, so it matches what openFile serves.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("picture.png", file.length())) }

    /**
     * Opens the same file read-only for any Uri, whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        /**
         * Set by the test rule before the provider is created; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var file: File
    }
}

/**
 * Mentions, link previews, attachments and relay information, each from MainActivity against the
 * loopback stand-ins, signed in through the signer stand-in (a fresh account per test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MentionsPreviewsAttachmentsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One server shared by all tests; its relay events, uploads and refusals are cleared by
     * StandIns.reset after each test.
     */
    private val server = StandIns.server
    /**
     * A fresh random 32-byte key per test, so each test signs in as a new account with no earlier
     * events.
     */
    private val secret = ByteArray(32).also(SecureRandom()::nextBytes)
    /**
     * Signs with the same key the signer app is given, so events published here belong to the
     * signed-in account.
     */
    private val account = LocalSigner(secret)
    private val compose = createAndroidComposeRule<MainActivity>()

    // The host's part before the app starts: the device started, the signer app installed, a
    // picture to pick, and an empty store (there is one per sandbox).
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // The signer must be installed with its key before the activity starts, since the
                // app asks it for sign-in on its first start.
                SignerApp.install(app)
                @OptIn(ExperimentalStdlibApi::class)
                SignerApp.useKey(secret.toHexString())
                PictureProvider.file = File(app.cacheDir, "picture.png").apply {
                    // A real PNG is encoded, so the uploaded blob carries real image bytes whose
                    // count equals the size the provider reports.
                    outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                // Registers the provider under PICTURES, the authority of the content Uri that
                // pickPicture returns.
                Robolectric.buildContentProvider(PictureProvider::class.java).create(PICTURES)
                // The reset comes last, just before the activity launches, so the store is empty
                // when the app first reads it.
                resetApp(app)
                // base runs the compose rule, which launches MainActivity.
                base.evaluate()
            }
        }
    }.around(compose)

    /**
     * Fetched on each access from the current activity's ViewModelProvider, giving the same model
     * the screen uses.
     */
    private val model get() = ViewModelProvider(compose.activity)[PostrViewModel::class.java]

    /**
     * Clears the shared server, so single() lookups on relay events and uploads in the next test
     * see only its own.
     */
    @After
    fun reset() = StandIns.reset()

    @Test
    fun mentionPickedFromTheSearchRelayIsSentAsNpubWithPTag() {
        // Two fixed keys, separate from the fresh account, for the profiles the relay answers the
        // search with.
        val alice = LocalSigner(ByteArray(31) + 7.toByte())
        val kalinda = LocalSigner(ByteArray(31) + 9.toByte())
        // Kind 0 profiles; kalinda's has the later createdAt, so it is the newer one.
        publish(alice, 0, """{"name":"alice"}""", createdAt = 1_000)
        publish(kalinda, 0, """{"name":"kalinda"}""", createdAt = 2_000)
        // A kind 3 follow list from the signed-in account naming only alice; it is what gives her
        // the Followed badge.
        publish(account, 3, "", arrayOf(arrayOf("p", alice.pubKey)))
        signIn()
        // Waits for the follow list, so the suggestions carry their badge when they appear.
        compose.awaitReal("the follow list") { model.followedPubkeys.value == setOf(alice.pubKey) }

        compose.onNode(hasSetTextAction()).performTextInput("gm @ali")
        // Both names match "ali", alice by prefix and kalinda by containing it, so two suggestion
        // rows are expected.
        compose.awaitReal("the suggestions") { compose.onAllNodesWithContentDescription("Mention ", substring = true).fetchSemanticsNodes().size == 2 }
        // A name starting with the query ranks before a newer one only containing it; the followed one is badged.
        compose.onAllNodesWithContentDescription("Mention ", substring = true)[0].assert(hasContentDescription("Mention alice. Followed by you. Select to insert."))
        compose.onAllNodesWithContentDescription("Mention ", substring = true)[1].assert(hasContentDescription("Mention kalinda. Select to insert."))
        // Picking the suggestion turns "@ali" into "@alice " in the shown text.
        compose.onNodeWithContentDescription("Mention alice", substring = true).performClick()
        compose.onNodeWithText("gm @alice ").assertExists()

        val note = post()
        // The shown @alice is posted as a nostr: npub reference, with alice's pubkey in a single p
        // tag and no other tags.
        assertEquals("gm nostr:${npub(alice.pubKey)} ", note.content)
        assertEquals(listOf(listOf("p", alice.pubKey)), note.tags.map { it.toList() })
    }

    @Test
    fun linkGetsACardThatLoadsThePagePreviewAndOpensTheBrowser() {
        signIn()
        // The page URL is rewritten to use StandIns.HOST, so the card shows a host name rather
        // than a numeric address.
        val url = server.pageUrl("Stand-in & co", "A page served on loopback").replace("127.0.0.1", StandIns.HOST)
        // The period typed after the URL is not part of the detected link, as the preview's URL
        // shows.
        compose.onNode(hasSetTextAction()).performTextInput("read $url.")
        // Before loading, the preview holds only the URL, with the host as its title.
        assertEquals(listOf(LinkPreview(url, StandIns.HOST)), model.previews.value)
        compose.onNodeWithText(StandIns.HOST).assertExists()

        compose.onNodeWithText("Load preview").performClick()
        // Loading happens on the tap; the test polls until the fetched page has filled in the
        // description.
        compose.awaitReal("the preview") { model.previews.value.single().description != null }
        // The expected image URL sits on the page's own host and port.
        val image = "https://${StandIns.HOST}:${url.toUri().port}/icon.png"
        assertEquals(LinkPreview(url, "Stand-in & co", "A page served on loopback", image), model.previews.value.single())
        // The preview image is fetched and cached apart from the page, so it is awaited on its
        // own.
        compose.awaitReal("the preview image") { ProfilePictureLoader.cached(app, "remote-preview", image) != null }

        compose.onNodeWithText("Stand-in & co").performClick()
        // Tapping the card's title starts an ACTION_VIEW on the page URL, which the Robolectric
        // shadow captures instead of opening.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to url, opened.action to opened.dataString)
    }

    @Test
    fun pickedPictureIsUploadedLinkedAndTaggedInThePost() {
        // The account's own server list names a server that is down: the upload falls over to
        // the default server, and the failure is kept for the next upload.
        val down = "https://${StandIns.HOST}:${closedPort()}"
        val standIn = server.url.replace("127.0.0.1", StandIns.HOST)
        // A kind 10063 event naming the down server as the account's only upload server.
        publish(account, 10063, "", arrayOf(arrayOf("server", down)))
        signIn()
        compose.awaitReal("the server list") { model.blossomLists[account.pubKey]?.servers == listOf(down) }

        pickPicture()
        compose.awaitReal("the upload") { model.attachments.value.isNotEmpty() }
        // Exactly one upload reached the server, keyed by the blob's sha256, which forms the URL
        // the app links.
        val (sha256, blob) = server.uploads.entries.single()
        val url = "$standIn/$sha256"
        assertEquals(PictureProvider.file.length(), blob.bytes.size.toLong())
        // The link is put into the text followed by a space.
        compose.onNodeWithText("$url ").assertExists()
        compose.onNodeWithText("Load preview").assertDoesNotExist() // an attachment's url gets no link card
        compose.onNodeWithContentDescription("Open picture.png full screen").assertExists()
        // Health is kept per server: the down one shows one failure, the server that took the
        // upload none.
        val health = stored(app)[stringPreferencesKey("blossom_health_v1")]
        assertEquals(listOf(down to 1, standIn to 0), BlossomHealthCodec.decode(health).map { (server, it) -> server to it.failures })

        // While the note waits at the signer's screen the gallery is disabled: full screen,
        // Remove is off and Close still leaves.
        SignerApp.mode = SignerApp.Mode.FOREGROUND
        compose.onNodeWithText("Post").performClick()
        compose.awaitReal("the signing") { model.state.value is UiState.Signing }
        compose.onNodeWithContentDescription("Open picture.png full screen").performClick()
        compose.onNodeWithText("Remove").assertIsNotEnabled()
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("Close").assertDoesNotExist()
        // Answering the held request lets the post go through.
        compose.awaitReal("the signing request") { SignerApp.answerPendingRequests(compose.activity) > 0 }
        compose.awaitReal("the posted note") { model.state.value is UiState.Posted }
        val note = server.relay.events.single { it.kind == 1 }
        // The note carries one imeta tag with the URL, MIME type, sha256 and byte size of the
        // upload.
        assertEquals(listOf(listOf("imeta", "url $url", "m image/png", "x $sha256", "size ${blob.bytes.size}")), note.tags.map { it.toList() })
    }

    @Test
    fun attachmentCardAndUploadErrorActions() {
        signIn()
        // With the signer refusing, the upload fails and its error offers Keep editing.
        SignerApp.mode = SignerApp.Mode.REFUSE
        pickPicture()
        compose.awaitText("Keep editing")
        compose.onNodeWithText("Keep editing").performClick()
        // Keep editing closes the error without leaving a Retry behind.
        compose.onNodeWithText("Retry").assertDoesNotExist()

        // The document picker this time; the signer still refuses, so the error shows Retry.
        pickPicture(anyFile = true)
        compose.awaitText("Retry")
        // Switching to AUTOMATIC before Retry lets the retried upload succeed.
        SignerApp.mode = SignerApp.Mode.AUTOMATIC
        compose.onNodeWithText("Retry").performClick()
        compose.awaitReal("the upload") { model.attachments.value.isNotEmpty() }
        val url = model.attachments.value.single().url

        // With the link moved into a sentence, the card's insert-link puts it back on a line of its own.
        compose.onNode(hasSetTextAction()).performTextReplacement("see $url")
        compose.onNodeWithContentDescription("Insert picture.png link").performClick()
        // The link is added on a line of its own with a trailing space, giving "see <url>\n<url>
        // ".
        compose.awaitReal("the inserted link") { model.state.value == UiState.Ready("see $url\n$url ") }

        compose.onNodeWithContentDescription("Open picture.png full screen").performClick()
        compose.onNodeWithText("Close").performClick()
        // Close leaves the full-screen view without changing the attachment.
        compose.onNodeWithText("Close").assertDoesNotExist()
        compose.onNodeWithContentDescription("Open picture.png full screen").performClick()
        compose.onNodeWithText("Remove").performClick()
        compose.awaitReal("the removal") { model.attachments.value.isEmpty() }
        // Remove drops the attachment and the line inserted for it, leaving the text typed before.
        assertEquals(UiState.Ready("see $url"), model.state.value)
    }

    @Test
    fun relayRowsShowTheRelaysIconAndNameOrItsFirstLetter() {
        signIn()
        compose.onNode(hasSetTextAction()).performTextInput("gm")
        post()
        // Posting shows the Posted sheet, which lists the relay with its icon.
        awaitRelayIcon() // the Posted sheet's row
        compose.onNodeWithText("Done").performClick()

        // The short npub opens the account menu, which leads to Settings.
        compose.onNodeWithText(shortenNpub(account.pubKey)).performClick()
        compose.onNodeWithText("Settings").performClick()
        awaitRelayIcon() // the Relays section's row

        // A relay that cannot be reached has no icon: its first letter stands in.
        val unreachable = "wss://127.0.0.1:${closedPort()}"
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("wss://relay.example")).performScrollTo().performTextInput(unreachable)
        compose.onNodeWithText("Add").performScrollTo().performClick()
        // The new row shows host and port without the wss scheme.
        compose.awaitText("127.0.0.1:${unreachable.toUri().port}")
        // The "1" is the first letter of the unreachable relay's name, shown in place of an icon.
        compose.onNodeWithText("1").assertExists()
    }

    /**
     * Publishes straight to the relay; publish returns null when the event is accepted, so any
     * refusal fails the test. createdAt defaults to now in seconds.
     */
    private fun publish(signer: LocalSigner, kind: Int, content: String, tags: Array<Array<String>> = emptyArray(), createdAt: Long = System.currentTimeMillis() / 1000) =
        assertNull(server.relay.publish(runBlocking { signer.sign(eventTemplate<Event>(kind, content, createdAt) { tags.forEach { add(it) } }) }.toJson()))

    /** The app opens the signer on its own at the first start; the signer's screen answers. */
    private fun signIn() {
        // Polls until the app has opened its own sign-in request to the signer and at least one
        // request was answered.
        compose.awaitReal("the sign-in request") { SignerApp.answerPendingRequests(compose.activity) > 0 }
        // Ready means sign-in finished and the composer is shown.
        compose.awaitReal("the composer") { model.state.value is UiState.Ready }
    }

    /** Taps attach (the photo picker) or holds it (the document picker); the picker answers with the picture. */
    private fun pickPicture(anyFile: Boolean = false) {
        // One button: a click opens the photo picker, a long click the document picker.
        compose.onNodeWithContentDescription("Attach picture, hold for any file").performTouchInput { if (anyFile) longClick() else click() }
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(if (anyFile) Intent.ACTION_OPEN_DOCUMENT else MediaStore.ACTION_PICK_IMAGES, request.intent.action)
        // Answers with the content Uri that PictureProvider serves, as if the user had picked it.
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://$PICTURES/picture.png")))
    }

    /** Taps the post button and waits for the Posted sheet; the note as the relay holds it. */
    private fun post(): Event {
        compose.onNodeWithText("Post").performClick()
        compose.awaitReal("the posted note") { model.state.value is UiState.Posted }
        // single() fails unless the relay holds exactly one text note, so each test may post only
        // once.
        return server.relay.events.single { it.kind == 1 }
    }

    /** A relay row showing the stand-in relay's NIP-11 icon, described by its NIP-11 name. */
    private fun awaitRelayIcon() =
        compose.awaitReal("the relay's icon and name") { compose.onAllNodesWithContentDescription("Relay icon for Stand-in relay").fetchSemanticsNodes().isNotEmpty() }

    /**
     * Binds port 0 for a free port and closes the socket at once, leaving a port nothing listens
     * on right after.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    /**
     * java.net.URI, used here only to read a port.
     */
    private fun String.toUri() = java.net.URI(this)

    private companion object {
        // The authority the provider is registered under, and the one in pickPicture's Uri.
        const val PICTURES = "app.postr.test.pictures"
    }
}
