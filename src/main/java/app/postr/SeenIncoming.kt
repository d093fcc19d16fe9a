/*
 * Records that a fingerprint was seen for an account at seenAt.
 */
package app.postr

data class SeenIncoming(val accountPubkey: String, val fingerprint: String, val seenAt: Long)
