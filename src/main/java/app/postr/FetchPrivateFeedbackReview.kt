/*
 * Fetches and decrypts private feedback through the active external signer, then publishes the
 * outcome as Ready or Failed. The result is only published if the account, the feedback permission
 * and the request generation still match.
 */
package app.postr

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal

internal suspend fun fetchPrivateFeedbackReview(
    active: String,
    feedbackPermissionStore: FeedbackPermissionStore,
    generation: Int,
    activeSigner: NostrSignerExternal?,
    accounts: State<AccountState>,
    privateFeedbackGeneration: MutableIntState,
    privateFeedbackState: MutableState<FeedbackReviewState>,
) {
    // requireNotNull throws when no signer is present, and runCatching turns that into a failed
    // result. The timestamp is in whole seconds; for example, 12_345 ms becomes 12.
    val result = runCatching {
        PrivateFeedbackFetcher().fetch(
            active,
            requireNotNull(activeSigner),
            System.currentTimeMillis() / 1_000,
        )
    }
    // Drop the result if the account, permission or request generation changed meanwhile
    if (feedbackResultIsCurrent(
            active,
            accounts.value.activePubkey,
            feedbackPermissionStore.isEnabled(active),
            generation,
            privateFeedbackGeneration.intValue,
        )
    ) {
        // Every failure, whether a missing signer or a decrypt error, shows the same message, and
        // the exception itself is discarded.
        privateFeedbackState.value = if (result.isSuccess) {
            FeedbackReviewState.Ready(result.getOrThrow())
        } else {
            FeedbackReviewState.Failed(
                "Private feedback could not be decrypted. Check Amber permission and try again.",
            )
        }
    }
}
