// Stands in for the Nostr library (com.vitorpamplona.quartz): a permission asked for at NIP-55 login.
package com.vitorpamplona.quartz.nip55AndroidSigner.api.permission

import com.vitorpamplona.quartz.nip55AndroidSigner.api.CommandType

class Permission(
    val type: CommandType,
    val kind: Int? = null,
) {
    /** {"type":"sign_event","kind":1} */
    fun toJson(): String = if (kind == null) "{\"type\":\"${type.code}\"}" else "{\"type\":\"${type.code}\",\"kind\":$kind}"
}
