/*
 * Publishes one signed Nostr event to a relay over an OkHttp WebSocket, then reads it back to
 * confirm that the relay holds an exact copy. The persisted JSON is parsed and verified before any
 * network I/O. The socket listener then sends EVENT, waits for an OK for that id, and issues REQ
 * subscriptions filtered by the id, retrying after EOSE up to a request limit. Listener callbacks
 * and scheduled retries share atomics and one CompletableDeferred, where the first completion
 * wins. The suspending caller awaits it under a timeout and tears everything down in finally.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.verify
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.ClosedMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.EoseMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.EventMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.MessageDecoder
import com.vitorpamplona.quartz.nip01Core.relay.commands.toClient.OkMessage
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.EventCmd
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.ReqCmd
import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Default signature check; the constructor's verifyEvent parameter can replace it.
 */
private fun verifyEventSignature(event: Event): Boolean {
    return event.verify()
}

/**
 * A fresh client and retry executor come from the factories on each call, because both are shut
 * down when the call ends. A read timeout of 0 disables OkHttp's read timeout, so timeoutMillis
 * alone bounds the wait.
 */
class OkHttpRelayPublishTransport(
    private val timeoutMillis: Long = 12_000,
    private val readbackRetryDelayMillis: Long = 250,
    private val maxReadbackRequests: Int = 3,
    private val retryExecutorFactory: () -> ScheduledExecutorService = { newRetryExecutor() },
    private val verifyEvent: (Event) -> Boolean = { verifyEventSignature(it) },
    private val clientFactory: () -> OkHttpClient = {
        OkHttpClient.Builder()
            .dns(PublicInternetDns)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build()
    },
) : RelayPublishTransport {
    override suspend fun publishAndReadBack(
        relayUrl: String,
        eventJson: String,
        eventId: String,
    ): PublishAttempt {
        // Both a malformed event and a mismatched id or signature return Rejected before any
        // connection is made.
        val expected = runCatching { Event.fromJson(eventJson) }.getOrNull()
            ?: return PublishAttempt.Rejected("Persisted event is malformed")
        // If verifyEvent throws, getOrDefault(false) treats that as a failed check.
        if (expected.id != eventId || runCatching { verifyEvent(expected) }.getOrDefault(false) != true) {
            return PublishAttempt.Rejected("Persisted event does not validate")
        }

        val client = clientFactory()
        val result = CompletableDeferred<PublishAttempt>()
        // A random prefix plus the request count gives ids like prefix-1 and prefix-2, so frames
        // for a retired subscription no longer match activeSubscription.
        val subscriptionPrefix = "postr-${UUID.randomUUID()}"
        val accepted = AtomicBoolean(false)
        val readbackRequests = AtomicInteger(0)
        val activeSubscription = AtomicReference<String?>(null)
        val retryExecutor = retryExecutorFactory()
        val retryFuture = AtomicReference<ScheduledFuture<*>?>(null)
        // Request.Builder.url throws on an unparseable URL or unsupported scheme, which becomes
        // null here. The try/finally below is not reached on this path, so cleanup happens inline.
        val request = runCatching {
            Request.Builder()
                .url(relayUrl)
                .build()
        }.getOrNull()
        if (request == null) {
            retryExecutor.shutdownNow()
            closeResources(client)
            return PublishAttempt.Rejected("Invalid relay URL")
        }

        // The counter is incremented first, so the first id ends in -1. activeSubscription is set
        // before sending so that replies are matched. The method returns false when OkHttp would
        // not enqueue the frame.
        fun requestReadback(webSocket: WebSocket): Boolean {
            val requestCountValue = readbackRequests.incrementAndGet()
            val subscriptionId = "$subscriptionPrefix-$requestCountValue"
            activeSubscription.set(subscriptionId)
            return webSocket.send(
                ReqCmd(subscriptionId, listOf(Filter(ids = listOf(eventId)))).toJson()
            )
        }

        val socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                if (!webSocket.send(EventCmd(expected).toJson())) {
                    result.complete(PublishAttempt.Ambiguous("Could not send event"))
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Frames longer than 512,000 characters end the attempt without being decoded.
                if (text.length > 512_000) {
                    completeOnce(result, PublishAttempt.Ambiguous("Oversized relay frame"))
                    return
                }
                // Frames that fail to decode become null, fall to the else branch and are ignored.
                when (val message = runCatching { MessageDecoder.default.decode(text) }.getOrNull()) {
                    is OkMessage -> if (message.eventId == eventId) {
                        if (!message.success) completeOnce(result, PublishAttempt.Rejected("Relay rejected event"))
                        else {
                            // compareAndSet lets only the first successful OK start a readback; a
                            // repeated OK starts nothing.
                            if (accepted.compareAndSet(false, true) && !requestReadback(webSocket)) {
                                completeOnce(result, PublishAttempt.Ambiguous("Could not request readback"))
                            }
                        }
                    }
                    is EventMessage -> if (accepted.get() && message.subId == activeSubscription.get()) {
                        val readback = message.event
                        // The readback must match on id, signature and re-serialized JSON, and is
                        // then signature-checked again.
                        val exactlyMatches =
                            readback.id == expected.id &&
                                readback.sig == expected.sig &&
                                readback.toJson() == expected.toJson()
                        if (exactlyMatches && runCatching { verifyEvent(readback) }.getOrDefault(false)) {
                            completeOnce(result, PublishAttempt.Confirmed(eventId))
                        } else {
                            completeOnce(result, PublishAttempt.Ambiguous("Readback event did not exactly match"))
                        }
                    }
                    is EoseMessage -> {
                        val subscription = activeSubscription.get()
                        // An EOSE only counts when it is for the current subscription after
                        // acceptance and no result exists yet.
                        if (!result.isCompleted && accepted.get() && message.subId == subscription) {
                            val requests = readbackRequests.get()
                            // The limit is at least 1 even if configured lower. With the default
                            // 3, EOSE on -1 and -2 schedules retries, and EOSE on -3 ends as
                            // Ambiguous.
                            if (requests < maxReadbackRequests.coerceAtLeast(1)) {
                                // Relay had no copy yet: retire this subscription and retry after a delay.
                                while (true) {
                                    // Clearing activeSubscription retires the old id, so late
                                    // EVENT frames for it are ignored. The compare-and-set is
                                    // retried only while the value is still this subscription; if
                                    // another id has replaced it, no retry is scheduled.
                                    if (!activeSubscription.compareAndSet(subscription, null)) {
                                        if (activeSubscription.get() !== subscription) break
                                        continue
                                    }
                                    val scheduled = runCatching {
                                        // Runs on the retry thread and does nothing if a result
                                        // arrived during the delay.
                                        retryExecutor.schedule({
                                            if (!result.isCompleted && !requestReadback(webSocket)) {
                                                completeOnce(result, PublishAttempt.Ambiguous("Could not request readback"))
                                            }
                                        }, readbackRetryDelayMillis.coerceAtLeast(0), TimeUnit.MILLISECONDS)
                                    }.getOrNull()
                                    // schedule throws once the executor has been shut down, for
                                    // example after the finally block has run.
                                    if (scheduled == null) {
                                        if (!result.isCompleted) {
                                            completeOnce(result, PublishAttempt.Ambiguous("Could not schedule readback"))
                                        }
                                    } else {
                                        // Cancelling the previously stored future leaves at most
                                        // one stored retry pending.
                                        retryFuture.getAndSet(scheduled)?.cancel(false)
                                    }
                                    break
                                }
                            }
                            if (requests >= maxReadbackRequests.coerceAtLeast(1)) {
                                completeOnce(result, PublishAttempt.Ambiguous("Readback completed without exact event"))
                            }
                        }
                    }
                    is ClosedMessage -> if (message.subId == activeSubscription.get()) {
                        completeOnce(result, PublishAttempt.Ambiguous("Readback subscription closed"))
                    }
                    else -> Unit
                }
            }

            // Socket failure or close before a result ends as Ambiguous; once completed, later
            // calls change nothing.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                completeOnce(result, PublishAttempt.Ambiguous("Relay transport failed"))
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                completeOnce(result, PublishAttempt.Ambiguous("Relay closed before confirmation"))
            }
        })
        try {
            // The timeout message records whether the relay's OK had arrived.
            return withTimeoutOrNull(timeoutMillis) { result.await() }
                ?: PublishAttempt.Ambiguous(if (accepted.get()) "Accepted acknowledgement; verified readback timed out" else "Write acknowledgement timed out")
        } finally {
            // Runs on success, timeout and coroutine cancellation, stopping retries before
            // aborting the socket and releasing the client.
            retryFuture.getAndSet(null)?.cancel(false)
            retryExecutor.shutdownNow()
            socket.cancel()
            closeResources(client)
        }
    }

    private companion object {
        /**
         * A daemon thread, so a pending retry does not keep the JVM alive.
         */
        fun newRetryExecutor(): ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor { runnable ->
                Thread(runnable, "postr-readback-retry").apply { isDaemon = true }
            }
    }
}

/**
 * Shuts down the per-call client's dispatcher executor and evicts its pooled connections.
 */
private fun closeResources(client: OkHttpClient) {
    client.dispatcher.executorService.shutdown()
    client.connectionPool.evictAll()
    client.cache
}

/**
 * CompletableDeferred.complete ignores the value once already completed, so the first outcome
 * sticks.
 */
private fun completeOnce(deferred: CompletableDeferred<PublishAttempt>, value: PublishAttempt) {
    deferred.complete(value)
}
