// Stands in for the Nostr library (com.vitorpamplona.quartz): the NIP-55 get_public_key request to an
// external signer app and the parsing of its reply.
package com.vitorpamplona.quartz.nip55AndroidSigner.client

import android.content.Intent
import android.net.Uri
import com.vitorpamplona.quartz.nip19Bech32.Nip19Parser
import com.vitorpamplona.quartz.nip19Bech32.entities.NPub
import com.vitorpamplona.quartz.nip55AndroidSigner.api.CommandType
import com.vitorpamplona.quartz.nip55AndroidSigner.api.PubKeyResult
import com.vitorpamplona.quartz.nip55AndroidSigner.api.SignerResult
import com.vitorpamplona.quartz.nip55AndroidSigner.api.permission.Permission

object ExternalSignerLogin {
    fun createIntent(permissions: List<Permission>, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("nostrsigner:")).apply {
            `package` = packageName
            putExtra("type", CommandType.GET_PUBLIC_KEY.code)
            putExtra("permissions", permissions.joinToString(",", "[", "]") { it.toJson() })
        }

    /**
     * The signer's answer: the public key in "result" (older signers: "signature"; hex, or an npub
     * that is turned into hex) and its own package name in "package".
     */
    fun parseResult(data: Intent): SignerResult.RequestAddressed<PubKeyResult> {
        if (data.getBooleanExtra("rejected", false)) return SignerResult.RequestAddressed.ManuallyRejected
        val key = data.getStringExtra("result") ?: data.getStringExtra("signature")
        val packageName = data.getStringExtra("package")
        if (key.isNullOrBlank() || packageName == null) {
            return SignerResult.RequestAddressed.ReceivedButCouldNotPerform("No public key or package in the reply")
        }
        val hex =
            if (key.startsWith("npub1")) {
                (runCatching { Nip19Parser.parse(key) }.getOrNull() as? NPub)?.hex
                    ?: return SignerResult.RequestAddressed.ReceivedButCouldNotPerform("Unreadable npub")
            } else {
                key
            }
        return SignerResult.RequestAddressed.Successful(PubKeyResult(hex, packageName))
    }
}
