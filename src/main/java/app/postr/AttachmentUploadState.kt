/*
 * Upload states for an attachment: idle, uploading with an optional percent, uploaded with its
 * url, or failed with a message and a retry flag.
 */
package app.postr

sealed interface AttachmentUploadState {
    data object Idle : AttachmentUploadState
    data class Uploading(val percent: Int?, val displayName: String, val contentType: String, val previewUri: String?) : AttachmentUploadState
    data class Uploaded(val url: String, val displayName: String, val contentType: String) : AttachmentUploadState
    data class Failed(val message: String, val canRetry: Boolean = true) : AttachmentUploadState
}
