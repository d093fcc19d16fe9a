package app.postr

/**
 * An uploaded blob: where it can be fetched, the server that stored it, its SHA-256 hash and its size.
 */
data class UploadedBlob(
    val url: String,
    val server: String,
    val sha256: String,
    val size: Long,
)
