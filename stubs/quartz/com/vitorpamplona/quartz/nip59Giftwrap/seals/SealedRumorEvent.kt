// Stands in for the Nostr library (com.vitorpamplona.quartz): the kind-13 seal of NIP-59, whose
// content is an encrypted rumor.
package com.vitorpamplona.quartz.nip59Giftwrap.seals

import com.vitorpamplona.quartz.nip01Core.core.Event

class SealedRumorEvent(
    id: String,
    pubKey: String,
    createdAt: Long,
    tags: Array<Array<String>>,
    content: String,
    sig: String,
) : Event(id, pubKey, createdAt, KIND, tags, content, sig) {
    companion object {
        const val KIND = 13
    }
}
