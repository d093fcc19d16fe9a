// Stands in for the Nostr library (com.vitorpamplona.quartz): a signer that is an external app
// (NIP-55). Each request first asks the app's content provider, which answers without a screen when
// the user has allowed it; otherwise it opens the app through a launcher the UI registers and waits
// for the reply that the UI passes back through newResponse.
package com.vitorpamplona.quartz.nip55AndroidSigner.client

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner
import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions
import com.vitorpamplona.quartz.nip55AndroidSigner.api.CommandType
import com.vitorpamplona.quartz.nip55AndroidSigner.api.DecryptionResult
import com.vitorpamplona.quartz.nip55AndroidSigner.api.SignResult
import com.vitorpamplona.quartz.nip55AndroidSigner.api.SignerResult.RequestAddressed
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class NostrSignerExternal(
    pubKey: String,
    val packageName: String,
    val contentResolver: ContentResolver,
) : NostrSigner(pubKey) {
    private val launchers = CopyOnWriteArrayList<(Intent) -> Unit>()
    private val pending = ConcurrentHashMap<String, CompletableDeferred<Intent>>()

    /** Requests that always go through the signer's screen. */
    val foregroundQuery = ForegroundQuery()

    fun registerForegroundLauncher(launcher: (Intent) -> Unit) {
        launchers.add(launcher)
    }

    fun unregisterForegroundLauncher(launcher: (Intent) -> Unit) {
        launchers.remove(launcher)
    }

    /**
     * Completes the waiting request whose id the reply carries (a "results" extra holds a batch of
     * replies as a JSON array); replies for unknown ids are dropped. Throws on a reply without id.
     */
    fun newResponse(data: Intent) {
        val batch = data.getStringExtra("results")
        val replies =
            if (batch == null) {
                listOf(data)
            } else {
                Json.parseToJsonElement(batch).jsonArray.map { item ->
                    Intent().apply { item.jsonObject.forEach { (key, value) -> putExtra(key, value.jsonPrimitive.content) } }
                }
            }
        replies.forEach { reply ->
            val id = reply.getStringExtra("id") ?: throw IllegalArgumentException("Signer reply without id")
            pending[id]?.complete(reply)
        }
    }

    override suspend fun <T : Event> sign(template: EventTemplate<T>): T {
        val id = EventHasher.hashId(pubKey, template.createdAt, template.kind, template.tags, template.content)
        val unsigned = Event(id, pubKey, template.createdAt, template.kind, template.tags, template.content, "")
        val result =
            queryProvider(CommandType.SIGN_EVENT, arrayOf(unsigned.toJson(), "", pubKey)) {
                signedEvent(unsigned, it.text("event"), it.result())?.let(::SignResult)
            } ?: foregroundQuery.sign(unsigned)
        val event = (result as? RequestAddressed.Successful)?.result?.event ?: throw convertExceptions("Could not sign", result)
        if (event.kind != template.kind) throw SignerExceptions.CouldNotPerformException("The signer returned a kind ${event.kind} event")
        @Suppress("UNCHECKED_CAST")
        return event as T
    }

    override suspend fun nip04Decrypt(ciphertext: String, fromPubkey: String): String = decrypt(CommandType.NIP04_DECRYPT, ciphertext, fromPubkey)

    override suspend fun nip44Decrypt(ciphertext: String, fromPubkey: String): String = decrypt(CommandType.NIP44_DECRYPT, ciphertext, fromPubkey)

    private suspend fun decrypt(type: CommandType, ciphertext: String, fromPubkey: String): String {
        val result =
            queryProvider(type, arrayOf(ciphertext, fromPubkey, pubKey)) {
                it.result()?.let(::DecryptionResult)
            } ?: foregroundQuery.decrypt(type, ciphertext, fromPubkey)
        return (result as? RequestAddressed.Successful)?.result?.result ?: throw convertExceptions("Could not decrypt", result)
    }

    /** The exception that tells callers why [result] gave nothing usable. */
    fun convertExceptions(title: String, result: RequestAddressed<*>): Exception =
        when (result) {
            RequestAddressed.ManuallyRejected -> SignerExceptions.ManuallyUnauthorizedException("$title: refused by the user")
            RequestAddressed.AutomaticallyRejected -> SignerExceptions.AutomaticallyUnauthorizedException("$title: refused by the signer")
            RequestAddressed.NoActivityToLaunchFrom -> SignerExceptions.RunningOnBackgroundWithoutAutomaticPermissionException("$title: the signer needs a screen")
            RequestAddressed.SignerNotFound -> SignerExceptions.SignerNotFoundException("$title: signer $packageName not found")
            RequestAddressed.TimedOut -> SignerExceptions.TimedOutException("$title: no answer from the signer")
            is RequestAddressed.ReceivedButCouldNotPerform -> SignerExceptions.CouldNotPerformException("$title: ${result.message}")
            is RequestAddressed.Successful -> SignerExceptions.CouldNotPerformException("$title: unexpected answer")
        }

    /**
     * Null when the provider gives no answer (unknown, not allowed without asking, or absent), so
     * the request has to go through the screen.
     */
    private suspend fun <R> queryProvider(
        type: CommandType,
        projection: Array<String>,
        read: (Cursor) -> R?,
    ): RequestAddressed<R>? =
        withContext(Dispatchers.IO) {
            val uri = Uri.parse("content://$packageName.${type.name}")
            val cursor =
                try {
                    contentResolver.query(uri, projection, null, null, null)
                } catch (_: Exception) {
                    null
                } ?: return@withContext null
            cursor.use {
                when {
                    it.getColumnIndex("rejected") >= 0 -> RequestAddressed.AutomaticallyRejected
                    !it.moveToFirst() -> null
                    else -> read(it)?.let { value -> RequestAddressed.Successful(value) }
                        ?: RequestAddressed.ReceivedButCouldNotPerform("The signer's answer carries no result")
                }
            }
        }

    inner class ForegroundQuery {
        suspend fun sign(event: Event): RequestAddressed<SignResult> =
            launch(request("nostrsigner:${event.toJson()}", CommandType.SIGN_EVENT)) {
                signedEvent(event, it.getStringExtra("event"), it.result())?.let(::SignResult)
            }

        suspend fun decrypt(type: CommandType, ciphertext: String, fromPubkey: String): RequestAddressed<DecryptionResult> =
            launch(request("nostrsigner:$ciphertext", type).putExtra("pubkey", fromPubkey).putExtra("pubKey", fromPubkey)) {
                it.result()?.let(::DecryptionResult)
            }
    }

    private fun request(data: String, type: CommandType): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(data))
            .setPackage(packageName)
            .putExtra("type", type.code)
            .putExtra("current_user", pubKey)

    /** Opens the signer with a fresh request id and waits for the reply with that id. */
    private suspend fun <R> launch(intent: Intent, read: (Intent) -> R?): RequestAddressed<R> {
        val launcher = launchers.lastOrNull() ?: return RequestAddressed.NoActivityToLaunchFrom
        val id = UUID.randomUUID().toString()
        val reply = CompletableDeferred<Intent>()
        pending[id] = reply
        try {
            try {
                launcher(intent.putExtra("id", id))
            } catch (_: ActivityNotFoundException) {
                return RequestAddressed.SignerNotFound
            }
            val data = withTimeoutOrNull(FOREGROUND_TIMEOUT_MILLIS) { reply.await() } ?: return RequestAddressed.TimedOut
            if (data.getBooleanExtra("rejected", false)) return RequestAddressed.ManuallyRejected
            return read(data)?.let { RequestAddressed.Successful(it) }
                ?: RequestAddressed.ReceivedButCouldNotPerform("The signer's answer carries no result")
        } finally {
            pending.remove(id)
        }
    }

    // The signer's whole event when it sends a readable one, else the unsigned event with its signature.
    private fun signedEvent(unsigned: Event, eventJson: String?, sig: String?): Event? =
        eventJson?.let { runCatching { Event.fromJson(it) }.getOrNull() }
            ?: sig?.let { Event.create(unsigned.id, unsigned.pubKey, unsigned.createdAt, unsigned.kind, unsigned.tags, unsigned.content, it) }

    private fun Cursor.text(column: String): String? = getColumnIndex(column).takeIf { it >= 0 }?.let(::getString)

    // Older signers answer in "signature" what newer ones put in "result".
    private fun Cursor.result(): String? = text("result") ?: text("signature")

    private fun Intent.result(): String? = getStringExtra("result") ?: getStringExtra("signature")

    private companion object {
        const val FOREGROUND_TIMEOUT_MILLIS = 120_000L
    }
}
