package app.postr

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PostrViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableAccounts = MutableStateFlow(AccountState())
    private val mutableSigner = MutableStateFlow<NostrSignerExternal?>(null)

    private var draftWriteJob: Job? = null

    private val publishingOutbox: PublishingOutbox

    private fun scheduleDraftWrite() {
        // Only the latest write runs; its failures are ignored.
        draftWriteJob?.cancel()
        draftWriteJob = viewModelScope.launch {
            runCatching { persistCurrentDraft() }
        }
    }

    private suspend fun send(
        draft: LocalDraft,
        activeSigner: NostrSignerExternal,
        publishing: () -> Unit,
    ): SendResult = try {
        val accountPubkey = draft.accountPubkey
        val draftText = draft.text
        val materializedAt = System.currentTimeMillis()
        // updatedAt and createdAt come from the same clock reading.
        val pinnedDraft = draft.copy(updatedAt = materializedAt)
        val (noteText, mentions) = eventText(draftText, pinnedDraft.selectedMentions)
        // Note content is limited to 64 KiB of UTF-8.
        if (noteText.encodeToByteArray().size > 65_536) {
            return@send SendResult.NoteTooLarge
        }

        // An outbox entry whose JSON does not parse counts as no earlier publish instead of
        // failing the send.
        val latestPublishedCreatedAt = publishingOutbox.latestForPubkey(accountPubkey)?.let { publish ->
            runCatching { Event.fromJson(publish.eventJson).createdAt }.getOrNull()
        }
        // The clock is converted to seconds, e.g. 1_700_000_000_123 ms gives 1_700_000_000.
        val createdAt = nextSigningCreatedAt(
            draftCreatedAt = pinnedDraft.signingCreatedAt,
            publishedCreatedAt = latestPublishedCreatedAt,
            nowCreatedAt = materializedAt / 1_000L,
        )
        // Checked before the draft is stored or signed, so a switched account or a replaced signer
        // instance never signs this draft; the identity comparison treats even an equal new signer
        // as a change.
        if (
            mutableAccounts.value.activePubkey != accountPubkey ||
            mutableSigner.value !== activeSigner
        ) {
            return@send SendResult.SignerCancelled
        }

        // The draft state records the createdAt that the event is signed with.
        val materializedDraft = pinnedDraft.copy(signingCreatedAt = createdAt)
        mutateDraftState { state ->
            state.copy(draft = materializedDraft)
        }
        val fingerprint = composerDraftFingerprint(materializedDraft)
        val template = buildTextNote(
            eventText = noteText,
            mentions = mentions,
            attachments = materializedDraft.attachments,
            createdAt = createdAt,
        )

        signVerifyAndPublish(
            template,
            accountPubkey,
            { unsignedTemplate -> activeSigner.sign(unsignedTemplate) },
            markPublishing = publishing,
            publish = { signedEvent ->
                publishSignedDraftOnce(accountPubkey, fingerprint, draftText, signedEvent)
            },
        )
    } catch (exception: CancellationException) {
        // Rethrown so the catch-all below never reports a coroutine cancellation as
        // TransportFailed.
        throw exception
    } catch (exception: SignerExceptions.ManuallyUnauthorizedException) {
        SendResult.SignerCancelled
    } catch (exception: SignerExceptions.AutomaticallyUnauthorizedException) {
        SendResult.SignerCancelled
    } catch (exception: SignerExceptions.SignerNotFoundException) {
        SendResult.SignerUnavailable
    } catch (exception: SignerExceptions.RunningOnBackgroundWithoutAutomaticPermissionException) {
        SendResult.SignerUnavailable
    } catch (exception: Exception) {
        // Any other failure maps to TransportFailed.
        SendResult.TransportFailed
    }
}
