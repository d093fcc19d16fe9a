/*
 * Declares the app's preferences DataStore and a helper that signs a text note through the
 * external signer. The helper first asks for a silent signature. If that is refused as not
 * automatically authorized, it rebuilds the note as a hashed draft event and sends it through the
 * signer's foreground query, returning the signed note or throwing.
 */
package app.postr

import android.app.Application

import androidx.datastore.preferences.preferencesDataStore

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent
import com.vitorpamplona.quartz.nip55AndroidSigner.api.SignerResult
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal

internal val Application.dataStore by preferencesDataStore("postr")

// Falls back to a foreground signer prompt when automatic signing is refused.
suspend fun NostrSignerExternal.signWithAmberPrompt(
    template: EventTemplate<TextNoteEvent>
): TextNoteEvent =
    try {
        sign(template)
    } catch (_: SignerExceptions.AutomaticallyUnauthorizedException) {
        // The id is hashed from the template's own fields, so the foreground prompt signs the same
        // content the silent attempt would have signed.
        val draft =
            Event(
                id = EventHasher.hashId(pubKey, template.createdAt, template.kind, template.tags, template.content),
                pubKey = pubKey,
                createdAt = template.createdAt,
                kind = template.kind,
                tags = template.tags,
                content = template.content,
                sig = ""
            )
        // A successful result with no event, or an event that is not a TextNoteEvent, is still
        // thrown as an error, like any other addressed result.
        when (val result = foregroundQuery.sign(draft)) {
            is SignerResult.RequestAddressed.Successful -> result.result?.event as? TextNoteEvent ?: throw convertExceptions("Could not sign", result)
            is SignerResult.RequestAddressed -> throw convertExceptions("Could not sign", result)
        }
    }
