/*
 * Holds one composer attachment; hash, size, preview and link are optional.
 */
package app.postr

data class ComposerAttachment(
    val url: String,
    val displayName: String,
    val contentType: String,
    val sha256: String? = blossomHash(url),
    val size: Long? = null,
    val previewUri: String? = null,
    val ownedLink: OwnedAttachmentLink? = null,
) {
    /**
     * Matches the MIME prefix case-insensitively, so "IMAGE/png" counts.
     */
    val isImage: Boolean
        get() = contentType.startsWith("image/", ignoreCase = true)
}
