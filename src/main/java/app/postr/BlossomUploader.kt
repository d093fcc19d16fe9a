package app.postr

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.vitorpamplona.quartz.nip01Core.signers.NostrSigner
import com.vitorpamplona.quartz.nipB7Blossom.BlossomAuthorizationEvent
import java.io.File
import java.net.URI
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request

internal class BlossomUploader(
    private val client: OkHttpClient = blossomHttpClient(),
    private val server: String = "https://blossom.primal.net",
    private val temporaryDirectory: File,
) {
    /**
     * Shuts down this client's dispatcher and empties its pool, so the client cannot run new calls
     * afterwards.
     */
    fun close() {
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
    }

    fun selectedContent(resolver: ContentResolver, uri: Uri): SelectedContent {
        // The type is cut to 128 characters and the name below to 256.
        val contentType = resolver.getType(uri)?.take(128) ?: "application/octet-stream"
        // Size is -1 when no descriptor opens or its length is unknown.
        val size = resolver.openAssetFileDescriptor(uri, "r")
            ?.use { descriptor -> descriptor.length }
            ?: -1L
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
            ?.take(256)
            ?: "selected file"

        // The lambda opens a fresh stream on every call.
        return SelectedContent(name, contentType, size) {
            resolver.openInputStream(uri)
        }
    }

    internal suspend fun uploadToServers(
        content: SelectedContent,
        signer: NostrSigner,
        candidates: List<String>,
        onProgress: (Int) -> Unit,
        onAttempt: suspend (String, Boolean) -> Unit,
    ): UploadedBlob {
        // 26,214,400 is 25 × 1024 × 1024. An unknown size of -1 is not rejected here.
        if (content.size > 26_214_400L) {
            throw BlossomUploadException("Files must be 25 MB or smaller.")
        }

        // Invalid entries are dropped and duplicates removed after normalizing. At most five
        // servers are tried, in the given order.
        val servers = candidates
            .mapNotNull(::normalizeBlossomServer)
            .distinct()
            .take(5)
        if (servers.isEmpty()) {
            throw BlossomUploadException("No valid upload server is available.")
        }

        // The finally block deletes the temporary file whether an attempt succeeds or every server
        // fails.
        val prepared = prepareUpload(content, temporaryDirectory)
        try {
            // One authorization is signed for all servers and reused on every attempt. It expires
            // after 60 seconds.
            val authorization = BlossomAuthorizationEvent.createUploadAuth(
                fileHash = prepared.sha256,
                contentLength = prepared.size,
                contentType = content.contentType,
                signer = signer,
                serverBaseUrls = servers,
                expirationSeconds = 60,
            )
            // The same body serves every attempt, because each write re-reads the prepared file.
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
                    // A length of -1 (unknown) passes this check, so the bounded read below still
                    // limits it.
                    if (response.body.contentLength() > 16_384L) {
                        throw BlossomUploadException("The upload server returned an invalid response.")
                    }
                    val responseText = readBoundedBlossomResponse(response.body.byteStream())
                    val descriptorUrl = runCatching {
                        Json.parseToJsonElement(responseText).jsonObject["url"]?.jsonPrimitive?.content
                    }.getOrNull()
                    // A missing url or a parse failure leaves null, which is rejected as an
                    // invalid response.
                    val url = validatedBlossomUrl(descriptorUrl, baseUrl, prepared.sha256)
                        ?: throw BlossomUploadException("The upload server returned an invalid response.")
                    UploadedBlob(url, baseUrl, prepared.sha256, prepared.size)
                }
            }, onAttempt)
        } finally {
            prepared.file.delete()
        }
    }
}
