/*
 * Pins the rules behind the composer's uploads, mentions and link previews by calling them with
 * crafted inputs. Server choice combines an author's cached list, a default URL and per-server
 * health from recordBlossomResult. BlossomUploader then tries the chosen servers in order and
 * reports each attempt through a callback. A picked mention keeps its offsets through later edits
 * until eventText rewrites it. allWebUrls finds the URLs whose previews mergedLinkPreviews
 * combines. The upload test runs against the StandIns server, reached by the StandIns.HOST name.
 */
package app.postr

import androidx.compose.ui.text.TextRange
import java.io.InputStream
import java.net.UnknownHostException
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.StandIns

/** The rules under mentions, link previews and attachments. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposerRulesTest {
    /**
     * The server's URL with its loopback address replaced by StandIns.HOST; selectBlossomServers
     * is expected to append it after an author's own servers, and uploads reach it by that name.
     */
    private val standIn = StandIns.server.url.replace("127.0.0.1", StandIns.HOST)

    @Test
    fun blossomServersAreTheAuthorsFreshListThenTheDefaultsWithFailingOnesLast() {
        // cachedAt equals now, so the author's list counts as fresh.
        val now = 1_800_000_000_000L
        val own = CachedBlossomServerList("author", 1, listOf("https://a.example", "https://b.example:8443"), now, "list")
        val cached = mapOf("author" to own)
        assertEquals(own.servers + standIn, selectBlossomServers("author", cached, emptyMap(), now))
        // A list cached more than seven days ago is not used.
        assertEquals(listOf(standIn), selectBlossomServers("author", mapOf("author" to own.copy(cachedAt = now - 604_800_001L)), emptyMap(), now))

        // A failure backs the server off for 30 minutes per failure; it goes last, and stays behind
        // servers with fewer failures after the backoff; a success clears it.
        val failed = recordBlossomResult(recordBlossomResult(emptyMap(), "https://a.example", false, now), "https://a.example", false, now)
        // Two failures at now give a failure count of 2 and a backoff ending 2 × 1_800_000 =
        // 3_600_000 ms later.
        assertEquals(BlossomServerHealth(2, now + 3_600_000L), failed["https://a.example"])
        // During the backoff, a.example moves behind both the other author server and the default.
        assertEquals(listOf("https://b.example:8443", standIn, "https://a.example"), selectBlossomServers("author", cached, failed, now))
        // One millisecond after the backoff ends, a.example is still last, because it has two
        // failures and the others have none.
        assertEquals(listOf("https://b.example:8443", standIn, "https://a.example"), selectBlossomServers("author", cached, failed, now + 3_600_001L))
        // A third result, a success, clears a.example's health, so the author's own order returns.
        assertEquals(own.servers + standIn, selectBlossomServers("author", cached, recordBlossomResult(failed, "https://a.example", true, now), now))

        // Only named https origins are servers.
        assertEquals(
            listOf(null, null, null, null, "https://x.example", "https://x.example:8443"),
            listOf("http://x.example", "https://127.0.0.1", "https://localhost:3000", "https://x.example/media", "https://X.example:443/", "https://x.example:8443")
                .map(::normalizeBlossomServer),
        )
    }

    @Test
    fun uploadsOver25MbAreRefusedAndWhenEveryServerFailsTheLastFailureIsShown() = runBlocking {
        // Uploads stage their data in this directory, so finding it empty after the refusals shows
        // that partial copies are deleted.
        val directory = Files.createTempDirectory("upload").toFile()
        val uploader = BlossomUploader(temporaryDirectory = directory)
        // A 32-byte private key for signing the upload authorization.
        val signer = LocalSigner(ByteArray(31) + 5.toByte())
        fun refusal(content: SelectedContent) =
            assertThrows(BlossomUploadException::class.java) { runBlocking { uploader.uploadToServers(content, signer, listOf(standIn), {}, { _, _ -> }) } }.message
        // Declared too large: refused unread. Of unknown size: counted while copied, then dropped.
        assertEquals("Files must be 25 MB or smaller.", refusal(SelectedContent("big.mov", "video/mp4", 26_214_401L) { error("not read") }))
        // Never reports end of stream: every bulk read claims to fill the whole request, so only
        // the byte count can stop the copy.
        val endless = object : InputStream() {
            override fun read() = 0
            override fun read(buffer: ByteArray, offset: Int, length: Int) = length
        }
        // A size of -1 marks an unknown length, so the limit has to be enforced on the bytes
        // actually copied.
        assertEquals("Files must be 25 MB or smaller.", refusal(SelectedContent("stream.bin", "application/octet-stream", -1L) { endless }))
        assertEquals(0, directory.listFiles()!!.size)
        // Neither refusal sent anything to the server.
        assertEquals(emptyList<String>(), StandIns.server.uploads.keys.toList())

        // Every server fails (one is down, the other refuses a bad authorization): each is
        // reported, and the last failure is the message.
        val down = "https://${StandIns.HOST}:${java.net.ServerSocket(0).use { it.localPort }}"
        // Records each (server, ok) report in the order the servers are tried.
        val attempts = mutableListOf<Pair<String, Boolean>>()
        // The first server's port was picked by ServerSocket(0) and closed again, so nothing
        // listens there; breakSignature = true makes the authorization invalid, so the second
        // server answers 401.
        val error = assertThrows(BlossomUploadException::class.java) {
            runBlocking {
                uploader.uploadToServers(SelectedContent("a.txt", "text/plain", 1) { "a".byteInputStream() },
                    LocalSigner(ByteArray(31) + 5.toByte(), breakSignature = true), listOf(down, standIn), {}, { server, ok -> attempts += server to ok })
            }
        }
        // Only the last failure, the 401 from StandIns.HOST, becomes the message.
        assertEquals("Upload failed on ${StandIns.HOST} (401).", error.message)
        assertEquals(listOf(down to false, standIn to false), attempts)

        // A post holds at most ten attachments, each url once.
        val ten = (1..10).map { ComposerAttachment("https://x.example/$it", "$it.png", "image/png") }
        // An eleventh attachment is not added to a full list of ten.
        assertEquals(ten, addComposerAttachment(ten, ComposerAttachment("https://x.example/11", "11.png", "image/png")))
        // A URL already present is not added again, even under another display name.
        assertEquals(ten.take(2), addComposerAttachment(ten.take(2), ten[0].copy(displayName = "again.png")))

        // Words typed after an uploaded link's trailing space make the line no longer the link's
        // own: removing the attachment leaves the text as typed, nothing glued to the line above.
        val linked = ten[0].copy(ownedLink = ownedAttachmentLinkAfterAppend("hi", ten[0].url))
        // After the upload the text was "hi\n<url> "; the user then typed "nice" after the
        // trailing space.
        val typed = "hi\n${ten[0].url} nice"
        // Given the old and new text, updateAttachmentLinkOwnership drops the link's ownership, so
        // removeAttachmentUrl leaves the typed text unchanged.
        assertEquals(typed, removeAttachmentUrl(typed, updateAttachmentLinkOwnership("hi\n${ten[0].url} ", typed, listOf(linked)).single()))
    }

    @Test
    fun loopbackNamesStayRefusedByTheAppsResolver() {
        // The stand-ins are reached by name only through the JVM's proxy; a name the client
        // resolves itself (localhost is never proxied) is still refused.
        val error = assertThrows(UnknownHostException::class.java) {
            // Only the port comes from the server URL; the host, localhost, is resolved by the
            // client itself.
            blossomHttpClient().newCall(Request.Builder().url("https://localhost:${StandIns.server.url.substringAfterLast(':')}/").build()).execute()
        }
        // The client's resolver raises the refusal as an UnknownHostException with this message.
        assertEquals("Non-public destination", error.message)
    }

    @Test
    fun mentionQueriesAreRankedAndPickedMentionsAreAtomicAndSentAsNpubs() {
        // An "@" right after a word is part of that word, so no query starts.
        assertNull(mentionQueryAtCaret("mail@bob", TextRange(8)))
        // A single letter after "@" gives no query; two letters give one, with the range 3 to 6
        // covering "@bo".
        assertNull(mentionQueryAtCaret("hi @b", TextRange(5)))
        assertEquals(MentionQuery("bo", 3, 6), mentionQueryAtCaret("hi @bo", TextRange(6)))

        // Exact, then starts with, then the part after "@" starts with, then contains; newer first.
        fun profile(key: Char, name: String, createdAt: Long = 1, nip05: String? = null) =
            ProfileMetadata(key.toString().repeat(64), createdAt, name = name, nip05 = nip05)
        // Expected order for "bo": "bo" matches exactly. "bobby" and "bob" start with it, and
        // bobby comes first because createdAt 2 is newer. "alice" matches through the part of her
        // nip05 after "@", "bobs.example". "rambo" only contains it, and "carol" matches nothing
        // and is left out.
        val ranked = rankMentionResults(
            listOf(profile('1', "rambo"), profile('2', "bob"), profile('3', "carol"), profile('4', "bo"),
                profile('5', "alice", nip05 = "alice@bobs.example"), profile('6', "bobby", createdAt = 2)),
            "bo",
        )
        assertEquals(listOf("bo", "bobby", "bob", "alice", "rambo"), ranked.map { it.name })

        val bob = profile('b', "bob")
        // The query's "@bo" at 3 to 6 becomes "@bob" plus a space; the mention spans 3 to 7 and
        // carries bob's pubkey.
        val picked = replaceMention("hi @bo", MentionQuery("bo", 3, 6), bob)
        assertEquals(MentionSelection("hi @bob ", SelectedMention(3, 7, "@bob", bob.pubkey)), picked)
        // Typing inside the mention removes it whole; typing after it keeps it.
        assertEquals(NormalizedMentionEdit("hi X ", emptyList()), normalizeMentionEdit(picked.text, "hi @bXob ", listOf(picked.mention)))
        // The "!" goes in after the mention's end at 7, so the mention stays.
        assertEquals(listOf(picked.mention), normalizeMentionEdit(picked.text, "hi @bob! ", listOf(picked.mention)).mentions)

        // "@al" sits at 12 to 15 in "hi @bob and @al".
        val al = SelectedMention(12, 15, "@al", "a".repeat(64))
        // The mentions are passed out of order but replaced by offset, and the returned pubkeys
        // follow their order in the text.
        assertEquals(
            "hi nostr:${npub(bob.pubkey)} and nostr:${npub(al.pubkey)}" to listOf(bob.pubkey, al.pubkey),
            eventText("hi @bob and @al", listOf(al, picked.mention)),
        )
    }

    @Test
    fun webUrlsAreFoundOnceWithoutTrailingPunctuationAndLoadedPreviewsAreKept() {
        // The trailing comma, the parentheses and the final period are cut, and the second copy of
        // a.example/x is dropped. The scheme keeps its case, and neither ftp nor a URL with user
        // info is found.
        assertEquals(
            listOf("https://a.example/x", "HTTP://b.example/?q=1"),
            allWebUrls("see https://a.example/x, (https://a.example/x) HTTP://b.example/?q=1. ftp://c.example https://me@d.example"),
        )
        val loaded = LinkPreview("https://a.example/x", "A page", "About it")
        // The loaded preview is kept as it is; the unloaded URL gets a bare preview titled with
        // its host.
        assertEquals(listOf(loaded, LinkPreview("https://e.example", "e.example")), mergedLinkPreviews(listOf("https://a.example/x", "https://e.example"), listOf(loaded)))
    }
}
