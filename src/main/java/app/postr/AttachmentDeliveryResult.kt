/*
 * Sealed, so a when over one attachment's result must handle both the uploaded url and the failure
 * message.
 */
package app.postr

/**
 * Outcome of delivering one selected attachment: the uploaded url, or the message to show.
 */
internal sealed interface AttachmentDeliveryResult {
    data class Delivered(val url: String) : AttachmentDeliveryResult
    data class Failed(val message: String) : AttachmentDeliveryResult
}
