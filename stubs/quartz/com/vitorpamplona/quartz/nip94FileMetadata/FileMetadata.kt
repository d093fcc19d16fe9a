// Stands in for the Nostr library (com.vitorpamplona.quartz): the NIP-94 file fields (m, x, size)
// as they are written into an imeta tag.
package com.vitorpamplona.quartz.nip94FileMetadata

import com.vitorpamplona.quartz.nip92IMeta.IMetaTagBuilder

fun IMetaTagBuilder.mimeType(mimeType: String): IMetaTagBuilder = add("m", mimeType)

fun IMetaTagBuilder.hash(sha256Hex: String): IMetaTagBuilder = add("x", sha256Hex)

fun IMetaTagBuilder.size(bytes: Int): IMetaTagBuilder = add("size", bytes.toString())
