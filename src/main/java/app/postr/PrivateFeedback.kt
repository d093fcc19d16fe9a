package app.postr

/**
 * Equality spans all four fields, not eventId alone.
 */
data class PrivateFeedback(val eventId: String, val senderPubkey: String, val createdAt: Long, val content: String)
