/*
 * Converts saved accounts to a versioned JSON object and reads them back. Entries rejected by
 * Amber.isValidPubkey or Amber.isExpectedPackage are dropped, and pubkeys are lowercased in both
 * directions. decode never throws: a parse error, an unknown version or a wrong shape all give an
 * empty list.
 */
package app.postr

import app.postr.signer.Amber
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

object AccountCodec {
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Output is {"version":1,"accounts":[{"pubkey":…,"signerPackage":…}]}, and invalid accounts
     * are left out without any error.
     */
    fun encode(accounts: List<Account>): String =
        buildJsonObject {
            put("version", CURRENT_VERSION)
            putJsonArray("accounts") {
                accounts.forEach { account ->
                    if (Amber.isValidPubkey(account.pubkey) && Amber.isExpectedPackage(account.signerPackage)) {
                        add(buildJsonObject {
                            put("pubkey", account.pubkey.lowercase())
                            put("signerPackage", account.signerPackage)
                        })
                    }
                }
            }
        }.toString()

    fun decode(raw: String?): List<Account> =
        try {
            if (raw.isNullOrBlank()) {
                emptyList()
            } else {
                val root = json.parseToJsonElement(raw)
                // A bare top-level array is accepted with no version check; otherwise the root
                // must be an object whose version parses to exactly 1, so version 2 or "x" yields
                // no accounts.
                val accountArray = runCatching { root.jsonArray }.getOrNull()
                    ?: root.jsonObject.let { envelope ->
                        val version = envelope["version"]
                            ?.jsonPrimitive
                            ?.content
                            ?.toIntOrNull()
                            ?: return@let null
                        if (version != CURRENT_VERSION) return@let null
                        envelope["accounts"]?.jsonArray
                    }
                    ?: return emptyList()

                // The cap of 100 is applied before validation, so invalid entries still use slots,
                // and a non-object element throws so the catch empties the whole result.
                accountArray
                    .take(MAX_ACCOUNTS)
                    .mapNotNull { element ->
                        val account = element.jsonObject
                        val pubkey = account["pubkey"]?.jsonPrimitive?.content
                        val signerPackage = account["signerPackage"]?.jsonPrimitive?.content
                        if (!Amber.isValidPubkey(pubkey) || !Amber.isExpectedPackage(signerPackage)) {
                            null
                        } else {
                            // Pubkeys are lowercased before distinctBy, so keys differing only in
                            // case collapse to the first one seen.
                            Account(
                                pubkey = pubkey!!.lowercase(),
                                signerPackage = signerPackage!!,
                            )
                        }
                    }
                    .distinctBy { it.pubkey }
            }
        } catch (_: Exception) {
            emptyList()
        }

    private const val CURRENT_VERSION = 1
    private const val MAX_ACCOUNTS = 100
}
