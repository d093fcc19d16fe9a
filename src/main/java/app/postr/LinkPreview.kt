/*
 * Holds link preview metadata plus its parsed host.
 */
package app.postr

import java.net.URI

data class LinkPreview(
    val url: String,
    val title: String,
    val description: String? = null,
    val image: String? = null,
) {
    /**
     * Empty if parsing fails or the URI has no host.
     */
    val host: String = runCatching { URI(url).host }.getOrNull().orEmpty()
}
