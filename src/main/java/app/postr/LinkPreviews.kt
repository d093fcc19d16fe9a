/*
 * Finds web URLs in text and builds previews for them, with safePreviewUrl as the shared filter.
 * parseLinkPreview reads the title, description and image from meta tags by regex, falling back to
 * the title element. mergedLinkPreviews pairs each URL with an existing preview or a host-based
 * fallback.
 */
package app.postr

import java.net.URI

fun allWebUrls(text: String): List<String> = Regex("""https?://[^\s<>]+""", RegexOption.IGNORE_CASE)
    .findAll(text)
    .map { it.value.trimEnd('.', ',', ')') }
    .filter { safePreviewUrl(it) != null }
    .distinct()
    .toList()

fun fallbackLinkPreview(url: String): LinkPreview {
    // An unparseable URL or one without a host uses the whole URL as the title.
    val host = runCatching { URI(url).host }.getOrNull().orEmpty()
    return LinkPreview(url = url, title = host.ifBlank { url })
}

fun mergedLinkPreviews(urls: List<String>, existing: List<LinkPreview>): List<LinkPreview> {
    val byUrl = existing.associateBy { it.url }
    return urls.map { byUrl[it] ?: fallbackLinkPreview(it) }
}

fun parseLinkPreview(url: String, html: String): LinkPreview? {
    val title = (metaContent(html, "og:title")
        ?: metaContent(html, "twitter:title")
        ?: Regex("""<title[^>]*>(.*?)</title>""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            .find(html)
            ?.groupValues
            ?.get(1))
        ?.cleanPreviewText(160)
        ?: return null
    val imageUrl = (metaContent(html, "og:image") ?: metaContent(html, "twitter:image"))
        ?.let { raw -> runCatching { URI(url).resolve(raw).toString() }.getOrNull() }
        ?.let(::safePreviewUrl)
    return LinkPreview(
        url = url,
        title = title,
        description = (metaContent(html, "og:description")
            ?: metaContent(html, "twitter:description")
            ?: metaContent(html, "description"))
            ?.cleanPreviewText(240),
        image = imageUrl
    )
}

/**
 * Tags become spaces, five entities are decoded, runs of whitespace and control characters
 * collapse to one space, then the text is cut to maxLength; a blank result becomes null.
 */
private fun String.cleanPreviewText(maxLength: Int): String? = replace(Regex("<[^>]*>"), " ")
    .replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
    .replace(Regex("[\\p{Cc}\\s]+"), " ")
    .trim()
    .take(maxLength)
    .ifBlank { null }

private fun metaContent(html: String, property: String): String? {
    val tag = Regex("""<meta\b(?:[^"'>]|"[^"]*"|'[^']*')*>""", RegexOption.IGNORE_CASE)
        .findAll(html)
        .map { it.value }
        .firstOrNull { it.contains(Regex("""(?:property|name)\s*=\s*['"]${Regex.escape(property)}['"]""", RegexOption.IGNORE_CASE)) }
        ?: return null
    return Regex("""content\s*=\s*(['"])(.*?)\1""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        .find(tag)
        ?.groupValues
        ?.get(2)
}

fun previewUrlsForComposer(previews: List<LinkPreview>, attachments: List<ComposerAttachment>): List<LinkPreview> {
    val attached = attachments.map { it.url }.toSet()
    return previews.filterNot { it.url in attached }
}

fun safePreviewUrl(value: String?): String? {
    if (value == null) return null
    val uri = runCatching { URI(value.trim()) }.getOrNull() ?: return null
    val normalized = uri.toASCIIString()
    val isWeb = uri.scheme.equals("https", ignoreCase = true) || uri.scheme.equals("http", ignoreCase = true)
    val host = uri.host
    // Only http or https with a non-blank host and no user-info passes; the ASCII form
    // percent-encodes non-ASCII characters.
    return if (isWeb && !host.isNullOrBlank() && uri.userInfo == null) normalized else null
}
