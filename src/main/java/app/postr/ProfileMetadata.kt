/*
 * Holds one pubkey's profile fields; only pubkey and createdAt must be given when constructing it.
 */
package app.postr

data class ProfileMetadata(
    val pubkey: String,
    val createdAt: Long,
    val name: String? = null,
    val displayName: String? = null,
    val picture: String? = null,
    val nip05: String? = null,
    val cachedAt: Long = 0,
    val eventId: String = "",
)
