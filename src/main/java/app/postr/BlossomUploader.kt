/*
 * Turns a picked content Uri into a SelectedContent and uploads it to Blossom servers.
 * uploadToServers copies the stream into a temporary file through prepareUpload, which yields its
 * byte count and SHA-256. It then signs one upload authorization covering every chosen server and
 * hands attemptBlossomServers a per-server attempt that PUTs the file through UploadRequestBody
 * and awaitResponse. Each reply is read under a size cap, its url field is checked by
 * validatedBlossomUrl, and the first accepted result is returned. The temporary file lives only
 * while uploadToServers runs.
 */
package app.postr

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner
import com.vitorpamplona.quartz.nipB7Blossom.BlossomAuthorizationEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Each upload's temporary copy is created in temporaryDirectory, so it must be writable.
 */
internal class BlossomUploader(
    private val client: OkHttpClient = blossomHttpClient(),
    private val server: String = "https://blossom.primal.net",
    private val temporaryDirectory: File,
) {
    /**
     * Once the dispatcher's executor is shut down, calls enqueued on this client afterwards cannot
     * run, so awaitResponse on it no longer succeeds.
     */
    fun close() {
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
    }

    fun selectedContent(resolver: ContentResolver, uri: Uri): SelectedContent {
        val contentType = resolver.getType(uri)?.take(128) ?: "application/octet-stream"
        // Size is -1 when no descriptor can be opened; it is only the declared size, and
        // prepareUpload counts the real bytes.
        val size = resolver.openAssetFileDescriptor(uri, "r")
            ?.use { descriptor -> descriptor.length }
            ?: -1L
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
            ?.take(256)
            ?: "selected file"

        // The stream is opened lazily, and each call opens a fresh one; a null stream becomes an
        // upload exception.
        return SelectedContent(name, contentType, size) {
            resolver.openInputStream(uri) ?: throw BlossomUploadException("The selected file cannot be read.")
        }
    }

    internal suspend fun uploadToServers(
        content: SelectedContent,
        signer: NostrSigner,
        candidates: List<String>,
        onProgress: (Int) -> Unit,
        onAttempt: suspend (String, Boolean) -> Unit,
    ): UploadedBlob {
        // 26,214,400 is 25 × 1024 × 1024. An unknown size of -1 passes here, so the real limit is
        // enforced while copying.
        if (content.size > 26_214_400L) {
            throw BlossomUploadException("Files must be 25 MB or smaller.")
        }

        // Entries that normalize to null are dropped, duplicates after normalizing collapse, and
        // at most the first five remain in the given order.
        val servers = candidates
            .mapNotNull(::normalizeBlossomServer)
            .distinct()
            .take(5)
        if (servers.isEmpty()) {
            throw BlossomUploadException("No valid upload server is available.")
        }

        val prepared = prepareUpload(content, temporaryDirectory)
        try {
            // The same signed authorization header is sent to every server tried, since the event
            // lists all of them.
            val authorization = BlossomAuthorizationEvent.createUploadAuth(
                fileHash = prepared.sha256,
                contentLength = prepared.size,
                contentType = content.contentType,
                signer = signer,
                serverBaseUrls = servers,
                expirationSeconds = 60,
            )
            // One body instance serves every attempt, because writeTo reopens the temporary file
            // each time it is called.
            val body = UploadRequestBody(content, prepared, onProgress)

            return attemptBlossomServers(servers, { baseUrl ->
                val request = Request.Builder()
                    .url("$baseUrl/upload")
                    .header("Authorization", authorization.toAuthorizationHeader())
                    .put(body)
                    .build()

                client.newCall(request).awaitResponse().use { response ->
                    if (!response.isSuccessful) {
                        throw BlossomUploadException(
                            "Upload failed on ${URI(baseUrl).host} (${response.code}).",
                        )
                    }
                    // contentLength is -1 when the server declares none, so this only rejects
                    // declared large replies; readBoundedBlossomResponse caps the rest.
                    if (response.body.contentLength() > 16_384L) {
                        throw BlossomUploadException("The upload server returned an invalid response.")
                    }
                    val responseText = readBoundedBlossomResponse(response.body.byteStream())
                    // Malformed JSON, a non-object reply or a non-primitive url all become null
                    // here and are rejected on the next step.
                    val descriptorUrl = runCatching {
                        Json.parseToJsonElement(responseText).jsonObject["url"]?.jsonPrimitive?.content
                    }.getOrNull()
                    val url = validatedBlossomUrl(descriptorUrl, baseUrl, prepared.sha256)
                        ?: throw BlossomUploadException("The upload server returned an invalid response.")
                    UploadedBlob(url, baseUrl, prepared.sha256, prepared.size)
                }
            }, onAttempt)
        } finally {
            // Runs on success, on failure of every server and on cancellation, so no temporary
            // copy outlives the call.
            prepared.file.delete()
        }
    }
}

/**
 * Copies the content into a temporary file in [directory] while counting and hashing its bytes
 * (SHA-256, lowercase hex). Content past 26,214,400 bytes fails, whatever size it declared, and the
 * file is deleted on any failure.
 */
internal suspend fun prepareUpload(content: SelectedContent, directory: File): PreparedUpload =
    withContext(Dispatchers.IO) {
        val file = File.createTempFile("upload-", ".blob", directory)
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            var size = 0L
            content.openStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        size += read
                        // The check comes before the write, so the file never holds more than the
                        // limit.
                        if (size > 26_214_400L) throw BlossomUploadException("Files must be 25 MB or smaller.")
                        digest.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                    }
                }
            }
            // Each byte becomes two lowercase hex digits, so -1 gives "ff" and 10 gives "0a",
            // making a 64-character string from 32 bytes.
            PreparedUpload(file, size, digest.digest().joinToString("") { "%02x".format(it) })
        } catch (error: Throwable) {
            file.delete()
            throw error
        }
    }

/**
 * Tries the servers in order until one upload succeeds, reporting each server's outcome through
 * [onAttempt]. When every server fails, the last failure is thrown.
 */
internal suspend fun attemptBlossomServers(
    servers: List<String>,
    attempt: suspend (String) -> UploadedBlob,
    onAttempt: suspend (String, Boolean) -> Unit,
): UploadedBlob {
    // With an empty server list, the loop never runs and this exception is thrown.
    var lastFailure: Exception = BlossomUploadException("No valid upload server is available.")
    for (server in servers) {
        val uploaded = try {
            // The request and the response read run off the main thread.
            withContext(Dispatchers.IO) { attempt(server) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            lastFailure = error
            // onAttempt runs in the caller's context, outside the IO dispatcher.
            onAttempt(server, false)
            continue
        }
        onAttempt(server, true)
        return uploaded
    }
    throw lastFailure
}

/**
 * Runs the call on OkHttp's dispatcher. Cancelling the coroutine cancels the call, and a response
 * that arrives after cancellation is closed.
 */
internal suspend fun Call.awaitResponse(): Response =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // If the coroutine was cancelled before this resume takes effect, the handler
                // closes the response so its connection is released.
                continuation.resume(response) { _, value, _ -> value.close() }
            }
        })
    }

/**
 * Reads a server reply as UTF-8, at most 16,384 bytes; a longer reply is an invalid response.
 */
internal fun readBoundedBlossomResponse(stream: InputStream): String {
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
        val read = stream.read(buffer)
        if (read < 0) break
        output.write(buffer, 0, read)
        // The check follows the write, so exactly 16,384 bytes are accepted and 16,385 are
        // rejected.
        if (output.size() > 16_384) {
            throw BlossomUploadException("The upload server returned an invalid response.")
        }
    }
    return output.toString(Charsets.UTF_8.name())
}

/**
 * The descriptor url, resolved against the server that answered, must be https with a host and no
 * user info, at most 2048 characters, and name the uploaded hash. Anything else gives null.
 */
internal fun validatedBlossomUrl(descriptorUrl: String?, baseUrl: String, sha256: String): String? {
    val raw = descriptorUrl?.trim()?.takeIf(String::isNotEmpty) ?: return null
    val url = runCatching { URI("$baseUrl/").resolve(raw) }.getOrNull() ?: return null
    if (url.scheme != "https" || url.host.isNullOrBlank() || url.userInfo != null) return null
    return url.toString().takeIf { it.length <= 2048 && blossomHash(it) == sha256 }
}
