// Stands in for the Nostr library (com.vitorpamplona.quartz): a NIP-01 subscription filter (with the
// NIP-50 search field), as it is sent in a REQ.
package com.vitorpamplona.quartz.nip01Core.relay.filters

import com.vitorpamplona.quartz.nip01Core.core.appendJsonString

class Filter(
    val ids: List<String>? = null,
    val authors: List<String>? = null,
    val kinds: List<Int>? = null,
    val tags: Map<String, List<String>>? = null,
    val since: Long? = null,
    val until: Long? = null,
    val limit: Int? = null,
    val search: String? = null,
) {
    /** Fields left null are omitted; a tag key "p" is written "#p". */
    fun toJson(): String {
        val fields = mutableListOf<String>()
        fun strings(values: List<String>) = values.joinToString(",", "[", "]") { StringBuilder().appendJsonString(it) }
        fun field(name: String, value: String) = fields.add(StringBuilder().appendJsonString(name).append(':').append(value).toString())
        ids?.let { field("ids", strings(it)) }
        authors?.let { field("authors", strings(it)) }
        kinds?.let { field("kinds", it.joinToString(",", "[", "]")) }
        tags?.forEach { (key, values) -> field("#$key", strings(values)) }
        since?.let { field("since", it.toString()) }
        until?.let { field("until", it.toString()) }
        limit?.let { field("limit", it.toString()) }
        search?.let { field("search", StringBuilder().appendJsonString(it).toString()) }
        return fields.joinToString(",", "{", "}")
    }
}
