/*
 * Stores per-account records of seen incoming items as a JSON array string. decode parses and
 * validates the stored text, add merges in a new record with pruning, and encode writes the list
 * back using the same keys.
 */
package app.postr

import app.postr.signer.Amber

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

internal object IncomingSeenCodec {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Null, blank or unparseable input gives an empty list. Because runCatching wraps the whole
     * mapping, one non-object element also empties the result.
     */
    fun decode(raw: String?): List<SeenIncoming> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            json.parseToJsonElement(raw).jsonArray.mapNotNull { element ->
                val item = element.jsonObject
                // A missing, null or non-numeric field drops only that entry.
                val account = item["account"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                val fingerprint = item["fingerprint"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                val seenAt = item["seenAt"]?.jsonPrimitive?.longOrNull ?: return@mapNotNull null
                SeenIncoming(account, fingerprint, seenAt).takeIf {
                    // The fingerprint must be exactly 64 lowercase hex characters, so uppercase is
                    // rejected.
                    Amber.isValidPubkey(account) &&
                        fingerprint.length == 64 &&
                        fingerprint.all { it in '0'..'9' || it in 'a'..'f' } &&
                        seenAt >= 0
                }
            }
        }.getOrDefault(emptyList())
    }

    fun add(values: List<SeenIncoming>, next: SeenIncoming, now: Long): List<SeenIncoming> {
        // Entries older than 30 days are dropped; at most 32 newest entries are kept per account.
        val retained = values.filterNot {
            // The cutoff is in milliseconds: 30 × 86,400,000 = 2,592,000,000. An older record with
            // the same account and fingerprint is removed so that next replaces it.
            it.seenAt < now - 2_592_000_000L ||
                it.accountPubkey == next.accountPubkey && it.fingerprint == next.fingerprint
        }
        // next skips the age filter but can still be cut if 32 newer entries share its account.
        return (retained + next).groupBy { it.accountPubkey }
            .flatMap { (_, entries) -> entries.sortedByDescending { it.seenAt }.take(32) }
    }

    fun encode(values: List<SeenIncoming>): String = buildJsonArray {
        values.forEach { value ->
            add(buildJsonObject {
                put("account", value.accountPubkey)
                put("fingerprint", value.fingerprint)
                put("seenAt", value.seenAt)
            })
        }
    }.toString()
}
