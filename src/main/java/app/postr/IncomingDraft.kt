package app.postr

/**
 * Holds text as given; this type applies no normalization itself.
 */
data class IncomingDraft(val normalizedText: String)
