/*
 * Builds the intents that ask the external signer for login or extra decrypt permissions, checks
 * what comes back, and turns raw signing activity results into a Deliver, Ignore or Malformed
 * outcome. Login runs loginIntent, then the activity result goes to parseLoginDetailed and
 * validateLoginResult. An Ok result can feed signer, which checks the pubkey and package again.
 * Signing results go through normalizeSigningActivityResult, whose pure step
 * decideSigningActivityResult compares the response id with the caller's request in flight. The
 * object keeps no mutable state.
 */
package app.postr.signer

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vitorpamplona.quartz.nip01Core.core.isValid
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip55AndroidSigner.api.CommandType
import com.vitorpamplona.quartz.nip55AndroidSigner.api.PubKeyResult
import com.vitorpamplona.quartz.nip55AndroidSigner.api.SignerResult
import com.vitorpamplona.quartz.nip55AndroidSigner.api.permission.Permission
import com.vitorpamplona.quartz.nip55AndroidSigner.client.ExternalSignerLogin
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import com.vitorpamplona.quartz.nipB7Blossom.BlossomAuthorizationEvent

/**
 * Small wrapper around quartz's external-signer client for Amber.
 *
 * Builds the NIP-55 login / private-feedback intents, parses responses,
 * and constructs the [NostrSignerExternal] for a validated pubkey.
 */
object Amber {
    private val LOGIN_PERMISSIONS: List<Permission> =
        listOf(
            Permission(CommandType.SIGN_EVENT, TextNoteEvent.KIND),
            Permission(CommandType.SIGN_EVENT, BlossomAuthorizationEvent.KIND),
        )

    /**
     * A superset of the login permissions that also requests NIP-04 and NIP-44 decryption.
     */
    private val PRIVATE_FEEDBACK_PERMISSIONS: List<Permission> =
        LOGIN_PERMISSIONS +
            listOf(
                Permission(CommandType.NIP04_DECRYPT),
                Permission(CommandType.NIP44_DECRYPT),
            )

    /**
     * True only when some installed activity can handle the login intent.
     */
    fun isInstalled(context: Context): Boolean = loginIntent().resolveActivity(context.packageManager) != null

    fun isExpectedPackage(packageName: String?): Boolean = packageName == "com.greenart7c3.nostrsigner"

    fun isValidPubkey(pubkeyHex: String?): Boolean = pubkeyHex != null && isValid(pubkeyHex)

    fun loginIntent(): Intent = ExternalSignerLogin.createIntent(LOGIN_PERMISSIONS, "com.greenart7c3.nostrsigner")

    fun normalizeSigningActivityResult(
        resultCode: Int,
        data: Intent?,
        activeRequestId: String?,
    ): SigningActivityResult {
        val decision =
            decideSigningActivityResult(
                resultCode = resultCode,
                hasData = data != null,
                responseId = data?.getStringExtra("id"),
                activeRequestId = activeRequestId,
            )
        return when (decision) {
            SigningActivityDecision.Ignore -> {
                SigningActivityResult.Ignore
            }

            SigningActivityDecision.Malformed -> {
                SigningActivityResult.Malformed
            }

            is SigningActivityDecision.Deliver -> {
                // Copying keeps the extras added below off the caller's intent. A cancel with no
                // data still gets a fresh empty intent to deliver.
                val normalized = if (data == null) Intent() else Intent(data)
                // A response without its own id is stamped with the active id, so every delivered
                // intent names the request it answers.
                if (decision.addRequestId) {
                    normalized.putExtra("id", activeRequestId)
                }
                if (decision.rejection) {
                    normalized.putExtra("rejected", true)
                }
                SigningActivityResult.Deliver(normalized)
            }
        }
    }

    fun parseLoginDetailed(data: Intent): LoginParse {
        // Any parse outcome other than a successful addressed result becomes null, which
        // validateLoginResult reports as Malformed.
        val parsed = (ExternalSignerLogin.parseResult(data) as? SignerResult.RequestAddressed.Successful)?.result
        return validateLoginResult(parsed)
    }

    fun privateFeedbackIntent(): Intent =
        ExternalSignerLogin.createIntent(
            PRIVATE_FEEDBACK_PERMISSIONS,
            "com.greenart7c3.nostrsigner",
        )

    fun signer(
        context: Context,
        pubkeyHex: String,
        packageName: String,
    ): NostrSignerExternal {
        // Both checks throw IllegalArgumentException, so only values that would pass
        // validateLoginResult build a signer.
        require(isValidPubkey(pubkeyHex)) { "Invalid public key" }
        require(isExpectedPackage(packageName)) { "Unexpected signer package" }
        // The signer is always keyed by the lowercase hex pubkey.
        return NostrSignerExternal(pubkeyHex.lowercase(), packageName, context.contentResolver)
    }

    sealed interface LoginParse {
        data class Ok(
            val pubkey: String,
            val packageName: String,
        ) : LoginParse

        data object WrongPackage : LoginParse

        data object Malformed : LoginParse
    }

    sealed interface SigningActivityResult {
        data class Deliver(
            val data: Intent,
        ) : SigningActivityResult

        data object Ignore : SigningActivityResult

        data object Malformed : SigningActivityResult
    }

    internal sealed interface SigningActivityDecision {
        data object Ignore : SigningActivityDecision

        data object Malformed : SigningActivityDecision

        data class Deliver(
            val addRequestId: Boolean,
            val rejection: Boolean,
        ) : SigningActivityDecision
    }

    /**
     * With no request in flight, or a response id naming another request, the result is dropped.
     * For example, active "r1" with response id "r2" gives Ignore. Active "r1" with RESULT_OK,
     * data and no id gives Deliver(addRequestId = true, rejection = false).
     */
    internal fun decideSigningActivityResult(
        resultCode: Int,
        hasData: Boolean,
        responseId: String?,
        activeRequestId: String?,
    ): SigningActivityDecision {
        val requestId = activeRequestId ?: return SigningActivityDecision.Ignore
        // A missing response id is accepted, because only a differing id marks a stale or foreign
        // result.
        if (responseId != null && responseId != requestId) return SigningActivityDecision.Ignore
        return when {
            resultCode == Activity.RESULT_OK && hasData ->
                SigningActivityDecision.Deliver(
                    addRequestId = responseId == null,
                    rejection = false,
                )
            // A cancel is delivered as a rejection whether or not data came back. RESULT_OK
            // without data, and any other code, fall through to Malformed.
            resultCode == Activity.RESULT_CANCELED ->
                SigningActivityDecision.Deliver(
                    addRequestId = true,
                    rejection = true,
                )
            else -> SigningActivityDecision.Malformed
        }
    }

    /**
     * The pubkey is checked first, so a bad pubkey reports Malformed even when the package is also
     * wrong. Accepted pubkeys are lowercased to match the key signer uses.
     */
    internal fun validateLoginResult(parsed: PubKeyResult?): LoginParse {
        if (parsed == null || !isValidPubkey(parsed.pubkey)) return LoginParse.Malformed
        if (!isExpectedPackage(parsed.packageName)) return LoginParse.WrongPackage
        return LoginParse.Ok(parsed.pubkey.lowercase(), parsed.packageName)
    }
}
