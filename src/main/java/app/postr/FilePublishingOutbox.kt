/*
 * Keeps publish jobs as a JSON array in one file and implements PublishingOutbox over it. Every
 * operation runs on the IO dispatcher inside one lock and reads the whole file into a map keyed by
 * event id. Changes write the whole map back through a synced temp file that is then moved over
 * the target. Each write bumps a revision counter, and observe turns each bump into a fresh lookup
 * of one job. Records that fail to decode or validate are dropped silently on read, and only the
 * newest 100 finished jobs survive a write.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption

internal class FilePublishingOutbox(path: File) : PublishingOutbox {
    /**
     * A path that is not a directory and has a dot in its name is used as the file. Any other path
     * is treated as a directory, so a path named outbox becomes outbox/publishing-outbox.json.
     */
    private val file = if (!path.isDirectory && path.name.contains('.')) path else path.resolve("publishing-outbox.json")
    /**
     * Guards each read-modify-write so concurrent calls in this process cannot interleave and lose
     * an update.
     */
    private val lock = Any()
    /**
     * Counts write attempts, and observers re-read their job whenever it changes.
     */
    private val revision = MutableStateFlow(0L)

    override suspend fun put(job: PublishJob): Boolean = withContext(Dispatchers.IO) {
        synchronized(lock) {
            val jobs = readAll().toMutableMap()
            // A duplicate event id keeps the stored job, writes nothing and reports false.
            if (jobs.containsKey(job.eventId)) return@synchronized false
            // Validation throws before anything is written. The relay count limit is checked
            // before duplicates are removed.
            validate(job)
            jobs[job.eventId] = job.copy(relayTargets = job.relayTargets.distinct())
            writeAll(jobs)
            true
        }
    }

    override suspend fun get(eventId: String): PublishJob? = withContext(Dispatchers.IO) { synchronized(lock) { readAll()[eventId] } }

    /**
     * The map keeps file order, and update replaces values in place. So the last entry is the most
     * recently inserted job, not the most recently updated one.
     */
    override suspend fun latest(): PublishJob? = withContext(Dispatchers.IO) { synchronized(lock) { readAll().values.lastOrNull() } }

    override suspend fun latestForPubkey(pubkey: String): PublishJob? =
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                // Jobs whose eventJson cannot be parsed count as not matching.
                readAll().values.lastOrNull { runCatching { Event.fromJson(it.eventJson).pubKey == pubkey }.getOrDefault(false) }
            }
        }

    override suspend fun allForPubkey(pubkey: String): List<PublishJob> =
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                readAll().values.filter { runCatching { Event.fromJson(it.eventJson).pubKey == pubkey }.getOrDefault(false) }
            }
        }

    override suspend fun removeTerminalForPubkey(pubkey: String) {
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                val jobs = readAll()
                val filtered =
                    jobs.filterValues {
                        // Jobs that still need recovery are always kept. Jobs with unparsable
                        // eventJson yield null, which never equals pubkey, so they are kept too.
                        it.requiresRecovery() ||
                            runCatching {
                                Event.fromJson(it.eventJson).pubKey
                            }.getOrNull() != pubkey
                    }
                // Writing only when something was removed avoids waking observers needlessly.
                if (filtered.size != jobs.size) writeAll(filtered)
            }
        }
    }

    override suspend fun unfinished(): List<PublishJob> = withContext(Dispatchers.IO) { synchronized(lock) { readAll().values.filter { it.requiresRecovery() } } }

    override suspend fun update(
        eventId: String,
        state: PublishJobState,
        diagnostics: List<PublishRelayDiagnostic>?,
    ) {
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                val jobs = readAll().toMutableMap()
                // An unknown event id is ignored: nothing is written and observers see no change.
                val job = jobs[eventId] ?: return@synchronized
                // Only a Publishing state carries a new attempt count. For example, attempts 2
                // then Publishing(3) gives 3, and a later Retryable keeps 3.
                val nextAttempts = (state as? PublishJobState.Publishing)?.attempt ?: job.attempts
                // A null diagnostics list keeps the stored diagnostics, while an empty list clears
                // them.
                val next = job.copy(state = state, attempts = nextAttempts, relayDiagnostics = diagnostics ?: job.relayDiagnostics)
                validate(next)
                jobs[eventId] = next
                writeAll(jobs)
            }
        }
    }

    private fun readAll(): Map<String, PublishJob> {
        // A missing file means an empty outbox.
        if (!file.isFile) return emptyMap()
        // If the whole file fails to parse, the result is empty. The next write then holds only
        // the jobs passed to it.
        return runCatching {
            // A record that fails to decode or validate is skipped alone. When ids repeat,
            // associateBy keeps the last record.
            Json.parseToJsonElement(file.readText()).jsonArray
                .mapNotNull { runCatching { decode(it).also(::validate) }.getOrNull() }
                .associateBy { it.eventId }
        }.getOrNull() ?: emptyMap()
    }

    private fun writeAll(jobs: Map<String, PublishJob>) {
        try {
            writeAllToDisk(jobs)
        } finally {
            // Runs even when the disk write throws, so observers still re-read the current state.
            revision.value += 1
        }
    }

    private fun writeAllToDisk(jobs: Map<String, PublishJob>) {
        file.parentFile?.mkdirs()
        // The temp file sits beside the target so the move stays on one file system. The nanoTime
        // suffix keeps names apart.
        val temp = File(file.parentFile, ".${file.name}.${System.nanoTime()}.tmp")
        val all = jobs.values.toList()
        // Unfinished jobs are always kept; of the finished ones only the latest 100.
        val terminalRetention = all.filterNot { it.requiresRecovery() }.takeLast(100).map { it.eventId }.toHashSet()
        val retained = all.filter { it.requiresRecovery() || it.eventId in terminalRetention }
        FileOutputStream(temp).use { output ->
            output.write(JsonArray(retained.map(::encode)).toString().encodeToByteArray())
            // Forces the bytes to storage before the rename makes them visible.
            output.fd.sync()
        }
        runCatching {
            Files.move(
                temp.toPath(),
                file.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
        }.onFailure {
            // A failed move deletes the temp file and rethrows the failure to the caller.
            temp.delete()
        }.getOrThrow()
    }

    override fun observe(eventId: String): Flow<PublishJob?> =
        flow {
            // A StateFlow delivers its current value first, so a collector gets the job at once
            // and again after writes. Rapid writes may be conflated into one lookup.
            revision.collect {
                // A null is emitted while the job is absent.
                emit(get(eventId))
            }
        }.distinctUntilChanged()

    private fun validate(job: PublishJob) {
        require(job.composerFingerprintVersion in 1..MAX_COMPOSER_FINGERPRINT_VERSION)
        // Event ids must be exactly 64 lowercase hex characters.
        require(job.eventId.length == 64 && job.eventId.all { it in '0'..'9' || it in 'a'..'f' })
        // The limit is compared with the string's char count.
        require(job.eventJson.length <= MAX_OUTBOX_EVENT_JSON_BYTES)
        require(job.relayTargets.isNotEmpty() && job.relayTargets.size <= MAX_OUTBOX_RELAYS)
        // Each relay must parse as a URI with scheme wss, a non-blank host and no user info. A
        // parse failure counts as invalid.
        require(job.relayTargets.all { runCatching { java.net.URI(it).let { uri -> uri.scheme == "wss" && !uri.host.isNullOrBlank() && uri.userInfo == null } }.getOrDefault(false) })
        job.composerFingerprint?.let {
            require(it.length == 64 && it.all { character -> character in '0'..'9' || character in 'a'..'f' })
        }
        // Diagnostics allow at most one entry per relay, each naming a target, and each reason is
        // limited in length.
        require(job.relayDiagnostics.size <= job.relayTargets.size)
        require(job.relayDiagnostics.map { it.relayUrl }.distinct().size == job.relayDiagnostics.size)
        require(job.relayDiagnostics.all { it.relayUrl in job.relayTargets && (it.reason == null || it.reason.length <= MAX_OUTBOX_REASON_LENGTH) })
        (job.state as? PublishJobState.Accepted)?.let {
            require(it.relayUrls.isNotEmpty())
            require(it.relayUrls.distinct().size == it.relayUrls.size)
            require(it.relayUrls.all { relay -> relay in job.relayTargets })
        }
    }

    private fun encode(job: PublishJob): JsonObject =
        buildJsonObject {
            put("eventId", job.eventId)
            put("eventJson", job.eventJson)
            put("relayTargets", JsonArray(job.relayTargets.map { JsonPrimitive(it) }))
            put("attempts", job.attempts)
            put("state", encodeState(job.state))
            // A null fingerprint is left out rather than written as null.
            job.composerFingerprint?.let { put("composerFingerprint", it) }
            put("composerFingerprintVersion", job.composerFingerprintVersion)
            put(
                "relayDiagnostics",
                JsonArray(
                    job.relayDiagnostics.map {
                        buildJsonObject {
                            put("relay", it.relayUrl)
                            // The outcome is stored as its lowercase enum name; decode uppercases
                            // it back.
                            put("outcome", it.outcome.name.lowercase())
                            // Reasons are truncated here and on decode, so the stored and loaded
                            // lengths stay within the limit.
                            it.reason?.let { reason -> put("reason", reason.take(MAX_OUTBOX_REASON_LENGTH)) }
                        }
                    },
                ),
            )
        }

    /**
     * A missing required key makes getValue throw, which readAll turns into a skipped record.
     */
    private fun decode(element: JsonElement): PublishJob {
        val value = element.jsonObject
        return PublishJob(
            eventId = value.getValue("eventId").jsonPrimitive.content,
            eventJson = value.getValue("eventJson").jsonPrimitive.content,
            relayTargets = value.getValue("relayTargets").jsonArray.map { it.jsonPrimitive.content },
            attempts = value.getValue("attempts").jsonPrimitive.content.toInt(),
            state = decodeState(value.getValue("state").jsonObject),
            composerFingerprint = value["composerFingerprint"]?.jsonPrimitive?.content,
            relayDiagnostics =
                value["relayDiagnostics"]?.jsonArray.orEmpty().mapNotNull {
                    // A bad diagnostic entry is dropped without losing the whole job.
                    runCatching {
                        val diagnostic = it.jsonObject
                        PublishRelayDiagnostic(
                            relayUrl = diagnostic.getValue("relay").jsonPrimitive.content,
                            outcome = PublishRelayOutcome.valueOf(diagnostic.getValue("outcome").jsonPrimitive.content.uppercase()),
                            reason = diagnostic["reason"]?.jsonPrimitive?.content?.take(MAX_OUTBOX_REASON_LENGTH),
                        )
                    }.getOrNull()
                },
            composerFingerprintVersion = value["composerFingerprintVersion"]?.jsonPrimitive?.content?.toInt() ?: 1,
        )
    }

    private fun encodeState(state: PublishJobState): JsonObject =
        buildJsonObject {
            when (state) {
                PublishJobState.Pending -> put("type", "pending")
                is PublishJobState.Publishing -> {
                    put("type", "publishing")
                    put("attempt", state.attempt)
                }
                is PublishJobState.Retryable -> {
                    put("type", "retryable")
                    put("reason", state.reason)
                }
                is PublishJobState.Rejected -> {
                    put("type", "rejected")
                    put("reason", state.reason)
                }
                is PublishJobState.Accepted -> {
                    put("type", "accepted")
                    put("relays", JsonArray(state.relayUrls.map(::JsonPrimitive)))
                }
                is PublishJobState.TransportFailed -> {
                    put("type", "transport_failed")
                    put("reason", state.reason)
                }
            }
        }

    /**
     * An unknown type throws, so that record is skipped on read.
     */
    private fun decodeState(value: JsonObject): PublishJobState {
        return when (value.getValue("type").jsonPrimitive.content) {
            "pending" -> PublishJobState.Pending
            "publishing" -> PublishJobState.Publishing(value.getValue("attempt").jsonPrimitive.content.toInt())
            "retryable" -> PublishJobState.Retryable(value.getValue("reason").jsonPrimitive.content)
            "rejected" -> PublishJobState.Rejected(value.getValue("reason").jsonPrimitive.content)
            "accepted" ->
                PublishJobState.Accepted(
                    value["relays"]?.jsonArray?.map { it.jsonPrimitive.content }
                        ?: listOf(value.getValue("relay").jsonPrimitive.content),
                )
            "transport_failed" -> PublishJobState.TransportFailed(value.getValue("reason").jsonPrimitive.content)
            else -> error("Unknown outbox state")
        }
    }
}

/**
 * Counted in chars of eventJson.
 */
private const val MAX_OUTBOX_EVENT_JSON_BYTES = 256_000

/**
 * Upper bound on relay targets per job, counted before duplicates are removed.
 */
private const val MAX_OUTBOX_RELAYS = 20

/**
 * Applies both as a validation limit and as the truncation length for diagnostic reasons.
 */
private const val MAX_OUTBOX_REASON_LENGTH = 256

/**
 * Fingerprint versions are accepted from 1 up to this value.
 */
private const val MAX_COMPOSER_FINGERPRINT_VERSION = 2
