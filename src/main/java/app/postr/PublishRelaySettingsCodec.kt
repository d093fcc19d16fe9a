/*
 * Converts per-account publish relay lists to and from a versioned JSON string. Decoding accepts
 * versions 0 and 1, drops malformed accounts and returns an empty map on any parse failure;
 * encoding writes version 1.
 */
package app.postr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

object PublishRelaySettingsCodec {
    /**
     * Any wrong JSON shape throws inside runCatching, so the whole result becomes an empty map
     * rather than a partial one.
     */
    fun decode(raw: String?): Map<String, AccountPublishRelaySettings> = kotlin.runCatching {
        if (raw.isNullOrBlank()) return emptyMap()
        val root = Json.parseToJsonElement(raw).jsonObject
        // A missing or non-integer version yields nothing; "2" parses but fails the range check
        // below.
        val version = root["version"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
            ?: return emptyMap()
        if (version !in 0..1) return emptyMap()
        root["accounts"]?.jsonArray.orEmpty().mapNotNull { item ->
            val account = item.jsonObject
            // Only 64 lowercase hex characters pass, so an uppercase key drops that account alone.
            val pubkey = account["pubkey"]?.jsonPrimitive?.contentOrNull
                ?.takeIf { it.length == 64 && it.all { c -> c in '0'..'9' || c in 'a'..'f' } }
                ?: return@mapNotNull null
            // Version 0 entries keep the default relay only when they are flagged explicit;
            // version 1 entries are always explicit.
            val explicit = if (version == 0) account["explicit"]?.jsonPrimitive?.contentOrNull == "true" else true
            // A non-primitive item in relays throws and empties the whole decode; JSON nulls are
            // just skipped.
            val relays = normalizePublishRelays(account["relays"]?.jsonArray.orEmpty().mapNotNull { it.jsonPrimitive.contentOrNull })
                .let { stored -> if (explicit) stored else stored.filterNot { it == "wss://relay.damus.io/" } }
            // Accounts left without relays are dropped, and for a repeated pubkey toMap keeps the
            // last entry.
            if (relays.isEmpty()) null else pubkey to AccountPublishRelaySettings(pubkey, relays)
        }.toMap()
    }.getOrDefault(emptyMap())

    // Always writes version 1 with every account marked explicit, sorted by pubkey.
    fun encode(values: Collection<AccountPublishRelaySettings>): String = buildJsonObject {
        put("version", 1)
        putJsonArray("accounts") {
            values.sortedBy { it.accountPubkey }.forEach { settings ->
                add(buildJsonObject {
                    put("pubkey", settings.accountPubkey)
                    put("explicit", true)
                    putJsonArray("relays") {
                        normalizePublishRelays(settings.relays).forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) }
                    }
                })
            }
        }
    }.toString()
}
