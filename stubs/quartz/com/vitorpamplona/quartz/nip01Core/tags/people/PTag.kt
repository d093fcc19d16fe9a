// Stands in for the Nostr library (com.vitorpamplona.quartz): the NIP-01 "p" tag.
package com.vitorpamplona.quartz.nip01Core.tags.people

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl

fun <T : Event> TagArrayBuilder<T>.pTag(
    pubKey: String,
    relayHint: NormalizedRelayUrl?,
): TagArrayBuilder<T> = add(if (relayHint == null) arrayOf("p", pubKey) else arrayOf("p", pubKey, relayHint.url))
