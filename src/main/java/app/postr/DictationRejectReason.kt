/*
 * The three reasons, named as they stand, for rejecting dictated text.
 */
package app.postr

internal enum class DictationRejectReason { Empty, TooLong, DraftTooLong }
