/*
 * Asks the external Android signer to sign a text note template through its prompt, and returns
 * the signed event or null unchanged.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal

class SendSignWithAmber(private val activeSigner: NostrSignerExternal) {
    suspend operator fun invoke(template: EventTemplate<TextNoteEvent>): TextNoteEvent? =
        activeSigner.signWithAmberPrompt(template)
}
