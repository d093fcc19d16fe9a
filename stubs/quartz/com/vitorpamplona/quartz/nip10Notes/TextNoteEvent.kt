// Stands in for the Nostr library (com.vitorpamplona.quartz): the kind-1 text note of NIP-10.
package com.vitorpamplona.quartz.nip10Notes

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip01Core.signers.eventTemplate

class TextNoteEvent(
    id: String,
    pubKey: String,
    createdAt: Long,
    tags: Array<Array<String>>,
    content: String,
    sig: String,
) : Event(id, pubKey, createdAt, KIND, tags, content, sig) {
    companion object {
        const val KIND = 1

        /** The note's tags are exactly those the initializer adds, in that order. */
        fun build(
            content: String,
            createdAt: Long,
            initializer: TagArrayBuilder<TextNoteEvent>.() -> Unit = {},
        ): EventTemplate<TextNoteEvent> = eventTemplate(KIND, content, createdAt, initializer)
    }
}
