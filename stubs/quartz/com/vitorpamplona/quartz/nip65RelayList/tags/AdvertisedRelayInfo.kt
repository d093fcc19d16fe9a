// Stands in for the Nostr library (com.vitorpamplona.quartz): the "r" tag of a NIP-65 relay list.
package com.vitorpamplona.quartz.nip65RelayList.tags

import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.normalizeRelayUrl

class AdvertisedRelayInfo {
    companion object {
        /**
         * The relay of ["r", url] or ["r", url, "write"], normalized; null for a read-only relay,
         * another tag or a URL that does not normalize.
         */
        fun parseWriteNorm(tag: Array<String>): NormalizedRelayUrl? {
            if (tag.size < 2 || tag[0] != "r") return null
            val marker = tag.getOrNull(2)
            if (!marker.isNullOrEmpty() && marker != "write") return null
            return runCatching { normalizeRelayUrl(tag[1]) }.getOrNull()
        }
    }
}
