/*
 * Converts a map of server health to and from a JSON object keyed by server, whose values hold
 * failures and retryAfter. Decoding never throws.
 */
package app.postr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

object BlossomHealthCodec {
    fun decode(raw: String?): Map<String, BlossomServerHealth> = runCatching {
        // Null or blank input gives an empty map, and any parse or shape error caught by
        // runCatching does too.
        if (raw.isNullOrBlank()) return mapOf()
        Json.parseToJsonElement(raw).jsonObject.mapNotNull { (key, value) ->
            val normalized = normalizeBlossomServer(key) ?: return@mapNotNull null
            val obj = value.jsonObject
            // Missing or non-numeric fields default to zero, and failures is clamped to 0 to 8, so
            // 12 becomes 8.
            val failures = obj["failures"]?.jsonPrimitive?.longOrNull?.toInt() ?: 0
            val retryAfter = obj["retryAfter"]?.jsonPrimitive?.longOrNull ?: 0L
            normalized to BlossomServerHealth(failures.coerceIn(0, 8), retryAfter)
        }.toMap()
    }.getOrDefault(mapOf())

    fun encode(values: Map<String, BlossomServerHealth>): String = buildJsonObject {
        values.forEach { (server, health) ->
            put(
                server,
                buildJsonObject {
                    put("failures", health.failures)
                    put("retryAfter", health.retryAfter)
                },
            )
        }
    }.toString()
}
