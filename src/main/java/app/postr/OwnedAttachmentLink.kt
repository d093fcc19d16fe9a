package app.postr

/**
 * The span [start, end) of the text that the composer inserted for an attachment's url.
 */
data class OwnedAttachmentLink(val start: Int, val end: Int)
