/*
 * Pairs a profile's metadata with a flag saying whether it is followed.
 */
package app.postr

data class MentionCandidate(
    val profile: ProfileMetadata,
    val isFollowed: Boolean,
)
