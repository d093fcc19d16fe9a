/*
 * Tests the posting rules in plain JVM tests: which relays a note goes to, how each relay's answer
 * becomes a job state with per-relay diagnostics, how the transport checks what a relay reads
 * back, and when Post again resumes a saved job. The processor test drives PublishProcessor
 * through a fake transport that answers from a map, which the test edits between runs. A
 * FilePublishingOutbox in a temporary directory carries the job's state and attempt count from one
 * run to the next. The read-back test runs the real OkHttpRelayPublishTransport against a
 * MockWebServer relay on loopback.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicInteger

/** The rules under posting: which relays, how a relay's answer counts, how a job moves on, when Post again retries. */
class PublishRulesTest {
    /**
     * Used only as the account key in the relay maps and settings.
     */
    private val author = "a".repeat(64)
    /**
     * Written in normalized form, lower case with a trailing slash, because the expected lists are
     * compared with normalized output.
     */
    private val a = "wss://a.example/"
    private val b = "wss://b.example/"
    private val c = "wss://c.example/"

    @Test
    fun publishRelaysAreTheAccountsOwnListElseItsFreshNip65WriteRelaysPlusTheDefaults() {
        // A fixed clock in epoch milliseconds; the fresh case is cached at this same instant, and
        // the stale case is eight days (691_200_000 ms) later.
        val now = 1_700_000_000_000L
        val defaults = normalizePublishRelays(DEFAULT_KIND1_PUBLISH_RELAYS)
        // A cached NIP-65 list whose only write relay is a, cached at now, so it is fresh.
        val nip65 = mapOf(author to CachedRelayList(author, 1, listOf(a), cachedAt = now, eventId = "e"))
        // Fresh NIP-65 write relays come first and the defaults follow.
        assertEquals(listOf(a) + defaults, effectiveKind1PublishRelays(author, emptyMap(), nip65, now))
        // A list fetched more than seven days ago no longer counts.
        assertEquals(defaults, effectiveKind1PublishRelays(author, emptyMap(), nip65, now + 8 * 24 * 3_600_000L))
        // The account's own list replaces both: normalized, without repeats or plain ws, at most 12.
        val own = listOf("wss://B.example", "ws://plain.example", b) + (1..20).map { "wss://r$it.example" }
        assertEquals(listOf(b) + (1..11).map { "wss://r$it.example/" },
            effectiveKind1PublishRelays(author, mapOf(author to AccountPublishRelaySettings(author, own)), nip65, now))
    }

    @Test
    fun eachRunRecordsEveryRelayAndTheNextRunOnlyTriesTheRelaysNotYetSettled() = runBlocking {
        // A new temporary directory gives each run of the test an empty outbox; the processor
        // reads the job from it and writes it back after every run.
        val outbox = FilePublishingOutbox(Files.createTempDirectory("outbox").toFile())
        val answers = mutableMapOf<String, PublishAttempt>()
        val asked = mutableListOf<String>()
        // The fake transport records each relay it is asked under a lock on the list, and getValue
        // throws for a relay with no entry in answers, so every relay a run asks must have an
        // answer.
        val processor = PublishProcessor(outbox, object : RelayPublishTransport {
            override suspend fun publishAndReadBack(relayUrl: String, eventJson: String, eventId: String): PublishAttempt =
                synchronized(asked) { asked += relayUrl }.let { answers.getValue(relayUrl) }
        })
        // The event JSON is "{}" because the fake transport never reads it; only the relay list
        // and the state matter here.
        outbox.put(PublishJob(ID, "{}", listOf(a, b, c), PublishJobState.Pending))

        // c reads back another event under the id: that is no confirmation.
        answers += mapOf(a to PublishAttempt.Confirmed(ID), b to PublishAttempt.Ambiguous("Relay transport failed"), c to PublishAttempt.Confirmed("f".repeat(64)))
        // One verified relay makes the state Accepted([a]), but b and c are still unsettled, so
        // the run asks for another attempt.
        assertEquals(ProcessorResult.Retry, processor.run(ID))
        val first = outbox.get(ID)!!
        // Diagnostics follow the job's relay order. c answered Confirmed with another id, so it
        // counts as AMBIGUOUS with the read-back message rather than VERIFIED. attempts counts
        // runs.
        assertEquals(PublishJob(ID, "{}", listOf(a, b, c), PublishJobState.Accepted(listOf(a)), attempts = 1, relayDiagnostics = listOf(
            PublishRelayDiagnostic(a, PublishRelayOutcome.VERIFIED),
            PublishRelayDiagnostic(b, PublishRelayOutcome.AMBIGUOUS, "Relay transport failed"),
            PublishRelayDiagnostic(c, PublishRelayOutcome.AMBIGUOUS, "Readback returned a different event"),
        )), first)
        // An accepted job that still has ambiguous relays needs recovery.
        assertTrue(first.requiresRecovery())

        // Cleared so that the next assertion sees only the second run's requests.
        asked.clear()
        // a keeps its old answer in the map, so the check on asked proves that an already verified
        // relay is not asked again.
        answers += mapOf(b to PublishAttempt.Rejected("blocked"), c to PublishAttempt.Confirmed(ID))
        assertEquals(ProcessorResult.Success, processor.run(ID))
        assertEquals(setOf(b, c), asked.toSet())
        val second = outbox.get(ID)!!
        // c joins a in the accepted list, and attempts goes from 1 to 2.
        assertEquals(PublishJobState.Accepted(listOf(a, c)) to 2, second.state to second.attempts)
        // b's refusal settles b, so the run succeeds with no relay left ambiguous, and the job no
        // longer needs recovery.
        assertEquals(listOf(PublishRelayOutcome.VERIFIED, PublishRelayOutcome.REJECTED, PublishRelayOutcome.VERIFIED), second.relayDiagnostics.map { it.outcome })
        assertFalse(second.requiresRecovery())

        // Without a verified relay an ambiguous one keeps the job retryable; refusals alone end it.
        outbox.put(PublishJob(OTHER, "{}", listOf(a, b), PublishJobState.Pending))
        // A second job with no verified relay: one refusal and one timeout.
        answers += mapOf(a to PublishAttempt.Rejected("z: spam"), b to PublishAttempt.Ambiguous("Write acknowledgement timed out"))
        assertEquals(ProcessorResult.Retry, processor.run(OTHER))
        // With nothing verified, the one ambiguous relay keeps the job Retryable instead of
        // Rejected.
        assertEquals(PublishJobState.Retryable("No relay provided verified event readback"), outbox.get(OTHER)!!.state)
        // Now both relays refuse.
        answers[b] = PublishAttempt.Rejected("a: blocked")
        assertEquals(ProcessorResult.Failure, processor.run(OTHER))
        // The reasons are joined with "; " in sorted order, not in relay order: a's "z: spam"
        // comes after b's "a: blocked".
        assertEquals(PublishJobState.Rejected("a: blocked; z: spam"), outbox.get(OTHER)!!.state)
    }

    @Test
    fun readBackOfAnotherEventUnderTheIdOrOfNoneIsNoConfirmationAndIsAskedAtMostThreeTimes() = runBlocking {
        // A really signed note, so the transport can compare a read-back event field by field with
        // what it sent.
        val note = signed("0".repeat(63) + "5", TextNoteEvent.build("read me back", 1_700_000_000))
        // The same id, key and signature over different content, so the event no longer matches
        // its id: the transport has to compare the whole event, not just the id.
        val edited = Event(note.id, note.pubKey, note.createdAt, note.kind, note.tags, "read me back, edited", note.sig)
        // Counts the REQ frames, that is, the read-back attempts of the current publish.
        val requests = AtomicInteger()
        // A relay that takes every event and answers each REQ with [readBack] (none: only EOSE).
        fun relayAnswering(readBack: Event?) = MockWebServer().apply {
            // Every request is upgraded to a web socket handled by the listener below.
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        val frame = Json.parseToJsonElement(text).jsonArray
                        when (frame[0].jsonPrimitive.content) {
                            "EVENT" -> webSocket.send("""["OK","${frame[1].jsonObject["id"]!!.jsonPrimitive.content}",true,""]""")
                            "REQ" -> {
                                // Each REQ is one read-back attempt by the transport.
                                requests.incrementAndGet()
                                val subId = frame[1].jsonPrimitive.content
                                // The read-back event goes out under the client's own subscription
                                // id, before EOSE ends the stored results.
                                readBack?.let { webSocket.send("""["EVENT","$subId",${it.toJson()}]""") }
                                webSocket.send("""["EOSE","$subId"]""")
                            }
                        }
                    }
                }).build()
            }
            // Port 0 takes any free port, bound to loopback only.
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        // A 10 ms delay keeps the repeated read-backs short in the test.
        val transport = OkHttpRelayPublishTransport(readbackRetryDelayMillis = 10)
        // use closes each relay after its publish, and the counter is reset first so that it
        // belongs to this publish alone.
        suspend fun publishTo(readBack: Event?) = relayAnswering(readBack).use {
            requests.set(0)
            transport.publishAndReadBack("ws://127.0.0.1:${it.port}/", note.toJson(), note.id)
        }
        // The edited event comes back under the right id, yet it gives Ambiguous rather than
        // Confirmed.
        assertEquals(PublishAttempt.Ambiguous("Readback event did not exactly match"), publishTo(edited))
        // A relay that only ever answers EOSE is asked exactly three times before the transport
        // gives up with Ambiguous.
        assertEquals(PublishAttempt.Ambiguous("Readback completed without exact event") to 3, publishTo(null) to requests.get())
    }

    @Test
    fun postAgainResumesTheNewestMatchingJobAndRetriesOnlyATransportFailureKeepingTheSigningTime() {
        // Builds a job to a under the given state; id defaults to ID.
        fun job(state: PublishJobState, id: String = ID) = PublishJob(id, "{}", listOf(a), state)
        val failed = job(PublishJobState.TransportFailed("t"), OTHER)
        // The predicate accepts every job, yet only the TransportFailed job is returned, not the
        // Pending job before it or the Rejected job after it. A predicate that matches nothing
        // gives null.
        assertEquals(failed, persistedPublishForDraft(listOf(job(PublishJobState.Pending), failed, job(PublishJobState.Rejected("r")))) { true })
        assertNull(persistedPublishForDraft(listOf(failed)) { false })
        // Only TransportFailed is retried; Retryable and Pending are not, even when the job
        // matches the draft.
        assertEquals(listOf(true, false, false),
            listOf(failed.state, PublishJobState.Retryable("r"), PublishJobState.Pending).map { shouldRetryPersistedPublish(it, matchesDraft = true) })

        // A job belongs to the draft it was made from; an accepted one only at the same signing time.
        val draft = LocalDraft(author, "same words", updatedAt = 1)
        // The fingerprint ties the job to the draft's content.
        val accepted = job(PublishJobState.Accepted(listOf(a))).copy(composerFingerprint = composerDraftFingerprint(draft))
        // Traced: an accepted job does not own a draft without a signing time, and owns one signed
        // at 100 when the time given is 100. A Pending job owns any draft with the same words but
        // not one with other words, because the fingerprint differs.
        assertEquals(listOf(false, true, true, false), listOf(
            persistedPublishOwnsDraft(accepted, draft, 100),
            persistedPublishOwnsDraft(accepted, draft.copy(signingCreatedAt = 100), 100),
            persistedPublishOwnsDraft(accepted.copy(state = PublishJobState.Pending), draft, 100),
            persistedPublishOwnsDraft(accepted.copy(state = PublishJobState.Pending), draft.copy(text = "other words"), 100),
        ))
        // Signing again keeps the draft's created_at; a first signing goes past the newest note.
        assertEquals(listOf(500L, 1_000L, 1_001L),
            listOf(nextSigningCreatedAt(500, 1_000, 1_000), nextSigningCreatedAt(null, 900, 1_000), nextSigningCreatedAt(null, 1_000, 1_000)))
    }

    /**
     * Two distinct 64-character ids, so the two jobs in the outbox never collide.
     */
    private companion object {
        val ID = "1".repeat(64)
        val OTHER = "2".repeat(64)
    }
}
