// Stands in for the Nostr library (com.vitorpamplona.quartz): the kind-10002 relay list of NIP-65.
package com.vitorpamplona.quartz.nip65RelayList

import com.vitorpamplona.quartz.nip01Core.core.Event

class AdvertisedRelayListEvent(
    id: String,
    pubKey: String,
    createdAt: Long,
    tags: Array<Array<String>>,
    content: String,
    sig: String,
) : Event(id, pubKey, createdAt, KIND, tags, content, sig) {
    companion object {
        const val KIND = 10002
    }
}
