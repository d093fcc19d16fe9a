/*
 * Checks Nostr event handling against fixed signed data. A relay EVENT frame carrying a kind-10063
 * server list must verify before its servers are read. Posted-note references must encode one
 * normalized relay hint and read back as drafts. Amber signing must pass through the foreground
 * launcher and the activity-result handling. The pubkey, id and sig fields form one valid event,
 * so changing any field of the frame makes parsing return null.
 */
package app.postr

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.postr.signer.Amber
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import fr.acinq.secp256k1.Secp256k1
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NostrEventsTest {
    // Secret key 3; id = sha256 of the NIP-01 serialization (computed apart), sig by libsecp256k1.
    private val pubkey = "f9308a019258c31049344f85f89d5229b531c845836f99b08601f113bce036f9"
    private val id = "92e43d48ae5fd923976db7bd4e02bc5be9f4ed86f9a85baa970fdb1f418f82f0"
    private val sig = "e76cfdcd102e9c62bd6d53e63a890285ee2ffbb74c64627118243dbc27ee6fe1" +
        "c41d258fbdb000af65f35d100e8923fb8208e8d5d2f851806ac14f2f907345f0"

    /**
     * Builds a relay message shaped as ["EVENT", subscription, event]. The default content holds
     * JSON escapes for quotes and a newline, and the r tag holds an escaped backslash and a tab.
     * The id only matches if the parser decodes those escapes before hashing, so a different
     * content or signature breaks either the id or the signature.
     */
    private fun blossomFrame(content: String = "Blossom \\\"list\\\"\\nfür mich", signature: String = sig) =
        """["EVENT","s",{"id":"$id","pubkey":"$pubkey","created_at":1700000000,"kind":10063,""" +
            """"tags":[["server","https://Blossom.Example.com"],["server","https://cdn.example.org/"],["r","x\\y\t"]],""" +
            """"content":"$content","sig":"$signature"}]"""

    @Test
    fun signedServerListIsReadAndTamperedOnesAreRefused() {
        val list = parseBlossomServerListEvent(blossomFrame(), cachedAt = 5)
        // Server URLs come back in tag order, lowercased and without a trailing slash; the r tag
        // is not a server and is left out.
        assertEquals(listOf("https://blossom.example.com", "https://cdn.example.org"), list?.servers)
        assertEquals(id, list?.eventId)
        // Other content under the same id and signature, then a signature with one digit changed.
        assertNull(parseBlossomServerListEvent(blossomFrame(content = "Blossom list")))
        // sig begins with e, so this puts f in its place: the id still matches the content but the
        // Schnorr check fails.
        assertNull(parseBlossomServerListEvent(blossomFrame(signature = sig.replaceRange(0, 1, "f"))))
    }

    @Test
    fun postedNoteLinkOpensAgainAsADraftAndNormalizesItsRelay() {
        val reference = postedReference(id, pubkey, "WSS://Relay.Example.com:443")
        assertNotNull(reference)
        // The relay hint is normalized before encoding: these name the same relay, another path does not.
        assertEquals(reference, postedReference(id, pubkey, "wss://relay.example.com/"))
        assertNotEquals(reference, postedReference(id, pubkey, "wss://relay.example.com/other"))
        // A host containing a space cannot be parsed, so no reference is made at all.
        assertNull(postedReference(id, pubkey, "wss://no host"))
        val link = "nostr:${reference!!.nevent}"
        // The nevent written into a nostr: link reads back unchanged as the draft text of a VIEW
        // intent.
        assertEquals(link, parseIncomingDraft(Intent.ACTION_VIEW, null, link, null)?.normalizedText)
        // NIP-19's npub example is accepted; a changed checksum character is not.
        val npub = "nostr:npub10elfcs4fr0l0r8af98jlmgdh9c8tcxjvz9qkw038js35mp4dma8qzvjptg"
        assertEquals(npub, parseIncomingDraft(Intent.ACTION_VIEW, null, npub, null)?.normalizedText)
        assertNull(parseIncomingDraft(Intent.ACTION_VIEW, null, npub.dropLast(1) + "h", null))
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun amberSignsThroughItsScreenAndACancelIsARefusal() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The pubkey is passed in upper case, yet the signed note's pubKey must equal the
        // lower-case form.
        val signer = Amber.signer(context, pubkey.uppercase(), "com.greenart7c3.nostrsigner")
        var answer: (Intent) -> Intent? = { null }
        // Stands where Amber's screen is: the reply goes through the app's result handling.
        signer.registerForegroundLauncher { request ->
            assertEquals("sign_event", request.getStringExtra("type"))
            val reply = answer(request)
            // A null reply becomes RESULT_CANCELED, and the request's id extra is passed along so
            // the result is tied to its request.
            val result = Amber.normalizeSigningActivityResult(
                if (reply == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, reply, request.getStringExtra("id"))
            signer.newResponse((result as Amber.SigningActivityResult.Deliver).data)
        }
        // The unsigned event travels as JSON in the intent data after the scheme. Its id is signed
        // with the key named in the class comment, so the signature matches pubkey.
        answer = { request ->
            val unsigned = Event.fromJson(request.data!!.schemeSpecificPart)
            val signature = Secp256k1.signSchnorr(unsigned.id.hexToByteArray(), ByteArray(31) + 3.toByte(), ByteArray(32))
            Intent().putExtra("signature", signature.toHexString())
        }
        val template = TextNoteEvent.build("gm \"nostr\"", 1700000000) { add(arrayOf("p", pubkey)) }
        val note = runBlocking { signer.signWithAmberPrompt(template) }
        assertEquals(pubkey, note.pubKey)
        assertTrue(note.tags.contentDeepEquals(template.tags) && note.verify())
        // From here every request gets no reply, which signWithAmberPrompt must turn into
        // ManuallyUnauthorizedException.
        answer = { null }
        assertThrows(SignerExceptions.ManuallyUnauthorizedException::class.java) {
            runBlocking { signer.signWithAmberPrompt(template) }
        }
    }
}
