/*
 * Uploads one picked attachment: it reads the file's metadata, shows an Uploading state without a
 * percent, then reports percentages while deliverAttachment sends it through uploadWithFailover.
 * Every run carries an attempt number, and uploadAttempts.owns(attempt) gates each write to the
 * attachment state and the clearing of the uploading flag, so a superseded attempt finishes
 * without effect. A delivered URL is attached only if the account that uploaded it is still
 * active.
 */
package app.postr

import android.net.Uri
import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal
import java.util.concurrent.CancellationException

private fun PostrViewModel.reportUploadProgress(
    attempt: Long,
    content: SelectedContent,
    uri: Uri,
    percent: Int,
) {
    // Progress from an attempt that no longer owns the slot is dropped.
    if (uploadAttempts.owns(attempt)) {
        mutableAttachmentState.value =
            AttachmentUploadState.Uploading(
                percent = percent,
                displayName = content.displayName,
                contentType = content.contentType,
                previewUri = uri.toString(),
            )
    }
}

/**
 * Uploads one selected attachment. Only the upload attempt that still owns the slot
 * may update the attachment state or clear the uploading flag.
 */
internal suspend fun PostrViewModel.runStartUpload(
    uri: Uri,
    attempt: Long,
    uploadPubkey: String,
    uploadSigner: NostrSignerExternal,
) {
    // Set without an ownership check at the start; only the owning attempt clears it in the
    // finally block.
    mutableUploading.value = true
    try {
        // An unreadable file throws here and is caught below, becoming a Failed state with this
        // message.
        val content =
            blossomUploader.selectedContent(app.contentResolver, uri)
                ?: throw BlossomUploadException("The selected file cannot be read.")
        mutableAttachmentState.value =
            AttachmentUploadState.Uploading(
                percent = null,
                displayName = content.displayName,
                contentType = content.contentType,
                previewUri = uri.toString(),
            )

        val result =
            deliverAttachment(
                selected = content,
                upload = { target, onProgress ->
                    uploadWithFailover(target, uploadPubkey, uploadSigner, onProgress)
                },
                progress = { percent -> reportUploadProgress(attempt, content, uri, percent) },
                errorMessage = ::errorMessageOf,
            )
        // A newer attempt has taken over, so this result is discarded.
        if (!uploadAttempts.owns(attempt)) {
            return
        }
        when (result) {
            is AttachmentDeliveryResult.Delivered -> {
                // The upload was made under uploadPubkey, so the URL is not attached to another
                // account's draft.
                if (mutableAccounts.value.activePubkey == uploadPubkey) {
                    attachDeliveredUpload(result.url, content, uri)
                } else {
                    mutableAttachmentState.value =
                        AttachmentUploadState.Failed(
                            message = "The active account changed. Retry the upload.",
                        )
                }
            }
            is AttachmentDeliveryResult.Failed ->
                mutableAttachmentState.value =
                    AttachmentUploadState.Failed(result.message)
        }
    } catch (error: CancellationException) {
        // Rethrown so cancellation propagates; the finally block still clears the flag if this
        // attempt owns it.
        throw error
    } catch (error: Exception) {
        if (uploadAttempts.owns(attempt)) {
            mutableAttachmentState.value =
                AttachmentUploadState.Failed(
                    message = error.message ?: "The file couldn't be uploaded.",
                )
        }
    } finally {
        if (uploadAttempts.owns(attempt)) {
            mutableUploading.value = false
        }
    }
}

/**
 * A manual refusal by the signer gets a fixed message; other errors use their own message or a
 * generic fallback.
 */
private fun errorMessageOf(error: Exception): String =
    when (error) {
        is SignerExceptions.ManuallyUnauthorizedException -> "The upload wasn't approved."
        else -> error.message ?: "The file couldn't be uploaded."
    }
