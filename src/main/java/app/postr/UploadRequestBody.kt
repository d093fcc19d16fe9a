/*
 * Streams the prepared temporary file as an OkHttp request body, reporting whole-percent progress
 * to onProgress only when the percentage changes.
 */
package app.postr

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

internal class UploadRequestBody(
    private val content: SelectedContent,
    private val prepared: PreparedUpload,
    private val onProgress: (Int) -> Unit,
) : RequestBody() {
    override fun contentLength(): Long = prepared.size
    /**
     * Gives null when the stored type does not parse as a media type.
     */
    override fun contentType(): MediaType? = content.contentType.toMediaTypeOrNull()

    override fun writeTo(sink: BufferedSink) {
        prepared.file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var sent = 0L
            // Reset on every writeTo, so a second attempt reports progress again from its start.
            var lastPercent = -1
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                sink.write(buffer, 0, read)
                sent += read
                // For a 200,000-byte file, the first 8,192-byte chunk gives 819,200 / 200,000 = 4
                // percent.
                val percent = if (prepared.size == 0L) 100 else ((sent * 100) / prepared.size).toInt().coerceIn(0, 100)
                if (percent != lastPercent) {
                    lastPercent = percent
                    onProgress(percent)
                }
            }
        }
        // An empty file never enters the loop body, so 100 is reported here instead.
        if (prepared.size == 0L) onProgress(100)
    }
}
