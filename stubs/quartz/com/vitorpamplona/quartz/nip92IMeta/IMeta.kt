// Stands in for the Nostr library (com.vitorpamplona.quartz): the "imeta" tag of NIP-92 that
// describes a URL in the content.
package com.vitorpamplona.quartz.nip92IMeta

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder

class IMetaTag(
    val url: String,
    val properties: Map<String, String>,
) {
    /** ["imeta", "url <url>", "<key> <value>"...] in the order the properties were added. */
    fun toTagArray(): Array<String> = arrayOf("imeta", "url $url") + properties.map { (key, value) -> "$key $value" }
}

class IMetaTagBuilder(
    val url: String,
) {
    private val properties = LinkedHashMap<String, String>()

    fun add(key: String, value: String): IMetaTagBuilder = apply { properties[key] = value }

    fun build(): IMetaTag = IMetaTag(url, LinkedHashMap(properties))
}

fun <T : Event> TagArrayBuilder<T>.imeta(tag: IMetaTag): TagArrayBuilder<T> = add(tag.toTagArray())
