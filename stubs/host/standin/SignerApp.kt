// Stands in for the external signer app (package com.greenart7c3.nostrsigner), the sign-in and
// signing service the app talks to over NIP-55; that app is not rebuilt here. Installed into
// Robolectric's device only by a run's or a test's own call: an activity for the `nostrsigner:`
// intent (get_public_key, and any request the app opens it for) and content providers
// <package>.SIGN_EVENT / .NIP04_DECRYPT / .NIP44_DECRYPT that answer without a screen. It signs with
// real BIP-340 signatures; its decryption is a plain stand-in that reads what encryptFor made.
package standin

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip55AndroidSigner.api.CommandType
import fr.acinq.secp256k1.Secp256k1
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.util.Base64
import java.util.HexFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SignerApp {
    const val PACKAGE = "com.greenart7c3.nostrsigner"

    /** AUTOMATIC: the providers answer. FOREGROUND: they give no answer, so the app opens the activity. REFUSE: both refuse. */
    enum class Mode { AUTOMATIC, FOREGROUND, REFUSE }

    @Volatile var mode = Mode.AUTOMATIC

    private const val DEFAULT_KEY = "7f7ff03d123792d6ac594bfa67bf6d0c0ab55b6b1fdb6249303fe861f1ccba9a"
    private val hex = HexFormat.of()
    private val activity = ComponentName(PACKAGE, SignerActivity::class.java.name)
    private val authorities = listOf(CommandType.SIGN_EVENT, CommandType.NIP04_DECRYPT, CommandType.NIP44_DECRYPT).map { "$PACKAGE.${it.name}" }

    /** Secret keys by x-only pubkey: every account the signer holds. */
    private val keys = ConcurrentHashMap<String, ByteArray>()

    /** The account get_public_key answers with (the last key used). */
    @Volatile var pubkey: String = ""
        private set

    /** The permissions each get_public_key request asked for, as sent (JSON objects). */
    val grantedPermissions = CopyOnWriteArrayList<String>()

    fun install(application: Application) {
        mode = Mode.AUTOMATIC
        keys.clear()
        grantedPermissions.clear()
        useKey(DEFAULT_KEY)
        val packages = shadowOf(application.packageManager)
        packages.addActivityIfNotPresent(activity)
        packages.addIntentFilterForActivity(
            activity,
            IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("nostrsigner")
            },
        )
        authorities.forEach { authority ->
            Robolectric.buildContentProvider(SignerProvider::class.java)
                .create(ProviderInfo().apply { this.authority = authority; packageName = PACKAGE })
        }
    }

    fun uninstall(application: Application) {
        shadowOf(application.packageManager).removePackage(PACKAGE)
        authorities.forEach { ShadowContentResolver.registerProviderInternal(it, null) }
    }

    /** Adds the account with this secret key (hex) and makes it the one sign-in answers with. */
    fun useKey(secretHex: String): String {
        val secret = hex.parseHex(secretHex)
        val xOnly = hex.formatHex(Secp256k1.pubKeyCompress(Secp256k1.pubkeyCreate(secret)).copyOfRange(1, 33))
        keys[xOnly] = secret
        pubkey = xOnly
        return xOnly
    }

    /** A ciphertext between [sender] and [recipient] that this signer's nip04/nip44 decrypt reads back. */
    fun encryptFor(
        plaintext: String,
        sender: String,
        recipient: String = pubkey,
        type: CommandType = CommandType.NIP44_DECRYPT,
    ): String = type.code + ":" + Base64.getEncoder().encodeToString("$sender$recipient$plaintext".toByteArray())

    /** Whether the user approves at the signer's screen. */
    @Volatile private var approving = true

    /**
     * Answers, through Robolectric's activity results, each request the app's [activity] started
     * for a result in the signer, as the signer's own screen does once the user approves or (with
     * [approve] false, the default in REFUSE mode) refuses. Returns how many were answered.
     */
    fun answerPendingRequests(activity: Activity, approve: Boolean = mode != Mode.REFUSE): Int {
        val app = shadowOf(activity)
        var answered = 0
        approving = approve
        while (app.peekNextStartedActivityForResult()?.intent?.`package` == PACKAGE) {
            val request = app.nextStartedActivityForResult.intent
            val screen = Robolectric.buildActivity(SignerActivity::class.java, Intent(request).setComponent(this.activity)).create().get()
            app.receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            answered++
        }
        return answered
    }

    /** The signer's screen: answers the request it was opened with and finishes. */
    class SignerActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val request = intent
            val id = request.getStringExtra("id")
            val answer = if (approving) answer(request) else null
            if (answer == null) {
                setResult(RESULT_CANCELED, Intent().putExtra("rejected", true).putExtra("id", id))
            } else {
                setResult(RESULT_OK, Intent().apply { answer.forEach { (key, value) -> putExtra(key, value) }; id?.let { putExtra("id", it) } })
            }
            finish()
        }

        private fun answer(request: Intent): Map<String, String>? {
            val data = request.dataString.orEmpty().removePrefix("nostrsigner:")
            return when (request.getStringExtra("type")) {
                CommandType.GET_PUBLIC_KEY.code -> {
                    // Requested permissions are only recorded here: later requests are answered as
                    // mode says, whereas the signer app keeps each app's granted permissions and
                    // asks the user about the rest.
                    grantedPermissions += request.getStringExtra("permissions").orEmpty()
                    mapOf("result" to pubkey, "package" to PACKAGE)
                }
                CommandType.SIGN_EVENT.code -> sign(data)
                CommandType.NIP04_DECRYPT.code -> decrypt(CommandType.NIP04_DECRYPT, data, request.getStringExtra("pubkey"), request.getStringExtra("current_user"))
                CommandType.NIP44_DECRYPT.code -> decrypt(CommandType.NIP44_DECRYPT, data, request.getStringExtra("pubkey"), request.getStringExtra("current_user"))
                else -> null
            }
        }
    }

    /** One provider per authority; the command is the authority's suffix. */
    class SignerProvider : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
            if (mode == Mode.FOREGROUND) return null
            if (mode == Mode.REFUSE) return MatrixCursor(arrayOf("rejected")).apply { addRow(arrayOf("true")) }
            val args = projection.orEmpty()
            val answer =
                when (val type = CommandType.valueOf(uri.authority!!.removePrefix("$PACKAGE."))) {
                    CommandType.SIGN_EVENT -> sign(args.getOrNull(0).orEmpty())
                    else -> decrypt(type, args.getOrNull(0).orEmpty(), args.getOrNull(1), args.getOrNull(2))
                } ?: return MatrixCursor(arrayOf("rejected")).apply { addRow(arrayOf("true")) }
            return MatrixCursor(answer.keys.toTypedArray()).apply { addRow(answer.values.toTypedArray()) }
        }

        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    /** Signs the event with the key of its author, over the id recomputed from its fields; null when that key isn't held. */
    private fun sign(eventJson: String): Map<String, String>? {
        val event = runCatching { Event.fromJson(eventJson) }.getOrNull() ?: return null
        // The key is picked by the event's own pubkey, and the current-user argument the app sends
        // is ignored, whereas the signer app signs as the logged-in account named in the request.
        val secret = keys[event.pubKey] ?: return null
        val id = EventHasher.hashId(event.pubKey, event.createdAt, event.kind, event.tags, event.content)
        val sig = hex.formatHex(Secp256k1.signSchnorr(hex.parseHex(id), secret, null))
        val signed = Event(id, event.pubKey, event.createdAt, event.kind, event.tags, event.content, sig)
        return mapOf("result" to sig, "event" to signed.toJson())
    }

    /** Reads what [encryptFor] made for the conversation between [currentUser] and [otherParty]. */
    private fun decrypt(type: CommandType, ciphertext: String, otherParty: String?, currentUser: String?): Map<String, String>? {
        if (currentUser == null || !keys.containsKey(currentUser) || !ciphertext.startsWith(type.code + ":")) return null
        val plain = runCatching { String(Base64.getDecoder().decode(ciphertext.substringAfter(':'))) }.getOrNull() ?: return null
        if (plain.length < 128 || setOf(plain.substring(0, 64), plain.substring(64, 128)) != setOf(otherParty, currentUser)) return null
        return mapOf("result" to plain.substring(128))
    }
}
