/*
 * Exercises the app's network pieces directly against the StandIns relays, without the UI. It
 * covers publishing with read-back verification, mirroring through CitrineMirror, and fetching
 * profiles by author. LocalSigner signs notes here in place of the signer app, from a fixed key,
 * and can be told to spoil its signature. The shared server state is cleared after each test.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner
import com.vitorpamplona.quartz.nip01Core.signers.eventTemplate
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import fr.acinq.secp256k1.Secp256k1
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.StandIns

/** Signs locally with a test key: what the signer app does for the app. */
@OptIn(ExperimentalStdlibApi::class)
internal class LocalSigner(private val secret: ByteArray, private val breakSignature: Boolean = false) :
    NostrSigner(Secp256k1.pubkeyCreate(secret).copyOfRange(1, 33).toHexString()) {
    /**
     * The id is the event hash over pubkey, time, kind, tags and content, and the Schnorr
     * signature is taken over that id; reversing the hex signature keeps its length and format but
     * makes it invalid.
     */
    override suspend fun <T : Event> sign(template: EventTemplate<T>): T {
        val id = EventHasher.hashId(pubKey, template.createdAt, template.kind, template.tags, template.content)
        val sig = Secp256k1.signSchnorr(id.hexToByteArray(), secret, ByteArray(32)).toHexString()
        @Suppress("UNCHECKED_CAST")
        return Event.create(id, pubKey, template.createdAt, template.kind, template.tags, template.content,
            if (breakSignature) sig.reversed() else sig) as T
    }

    /**
     * This signer cannot decrypt; either decrypt call throws.
     */
    override suspend fun nip04Decrypt(ciphertext: String, fromPubkey: String) = throw UnsupportedOperationException()

    override suspend fun nip44Decrypt(ciphertext: String, fromPubkey: String) = throw UnsupportedOperationException()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetworkJobsTest {
    private val server = StandIns.server
    private val alice = LocalSigner(ByteArray(31) + 7.toByte())
    /**
     * Creation time in seconds, shared by all notes of a test.
     */
    private val now = System.currentTimeMillis() / 1000

    @After
    fun reset() = StandIns.reset()

    @Test
    fun publishedNoteIsReadBackVerifiedAndRefusedNotesAreRejected() = runBlocking {
        // The default transport checks the event it reads back before confirming.
        val transport = OkHttpRelayPublishTransport()
        val note = alice.sign(TextNoteEvent.build("gm from the stand-in relay", now))
        // Confirmed carries the note's id once the relay returns the same event on read-back.
        assertEquals(PublishAttempt.Confirmed(note.id), transport.publishAndReadBack(server.relayUrl, note.toJson(), note.id))
        assertEquals(listOf(note.toJson()), server.relay.events.map { it.toJson() })

        // Other content under the note's id and signature: the app keeps it back, and a relay refuses
        // it from a client that lets it through.
        val tampered = Event(note.id, note.pubKey, note.createdAt, note.kind, note.tags, "gm, edited", note.sig).toJson()
        // The default transport rejects the tampered event with its own validation message.
        assertEquals(PublishAttempt.Rejected("Persisted event does not validate"),
            transport.publishAndReadBack(server.relayUrl, tampered, note.id))
        // With verifyEvent always true, the event goes through and the relay refuses it; that
        // refusal is the only one recorded.
        assertEquals(PublishAttempt.Rejected("Relay rejected event"),
            OkHttpRelayPublishTransport(verifyEvent = { true }).publishAndReadBack(server.relayUrl, tampered, note.id))
        assertEquals(listOf("invalid: the event id does not match its content"), server.relay.refusals)

        // Sets a refusal for every later publish to this relay.
        server.relay.refuseWith = "blocked: not on the allow list"
        val next = alice.sign(TextNoteEvent.build("second note", now))
        assertEquals(PublishAttempt.Rejected("Relay rejected event"), transport.publishAndReadBack(server.relayUrl, next.toJson(), next.id))
        // Only the first note was stored; the tampered and the blocked ones were not.
        assertEquals(1, server.relay.events.size)
    }

    @Test
    fun publishedNoteIsMirroredToCitrine() = runBlocking {
        val note = alice.sign(TextNoteEvent.build("kept on the phone too", now))
        CitrineMirror.publish(note)
        // The note lands on the mirror relay held by StandIns, by id.
        assertEquals(listOf(note.id), StandIns.citrine.relay.events.map { it.id })
    }

    @Test
    fun profilesComeBackByAuthor() = runBlocking {
        val bob = LocalSigner(ByteArray(31) + 9.toByte())
        // publish returns null when the event is accepted.
        assertNull(server.relay.publish(alice.sign(eventTemplate<Event>(0, """{"name":"alice","display_name":"Alice Liddell"}""", now)).toJson()))
        assertNull(server.relay.publish(bob.sign(eventTemplate<Event>(0, """{"name":"bob"}""", now)).toJson()))

        // Only alice is asked for, so bob's profile must not come back although it is on the
        // relay.
        val profiles = ProfileMetadataFetcher().fetch(setOf(alice.pubKey), DISCOVERY_RELAYS)
        // displayName comes from display_name, not from name.
        assertEquals(listOf("Alice Liddell"), profiles.values.map { it.displayName })
    }
}
