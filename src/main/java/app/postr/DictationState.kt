/*
 * The stages of one dictation attempt, from idle through provider checks, permission, listening
 * and review to completion or failure. Every stage after Idle carries the captured target, except
 * Failed, where the target may be null.
 */
package app.postr

internal sealed interface DictationState {
    data object Idle : DictationState

    data class Checking(
        private val target: DictationTarget,
        private val providerPackage: String,
    ) : DictationState

    data class ProviderActivityRequired(
        val target: DictationTarget,
        val providerPackage: String,
    ) : DictationState

    data class ProviderActivityActive(
        val target: DictationTarget,
        private val providerPackage: String,
    ) : DictationState

    /**
     * Carries the service component and the provider package with its version at the time
     * permission was requested.
     */
    data class PermissionRequired(
        val target: DictationTarget,
        val serviceComponent: String,
        val providerPackage: String,
        val providerPackageVersion: Long,
    ) : DictationState

    data class Starting(
        val target: DictationTarget,
    ) : DictationState

    data class Listening(
        val target: DictationTarget,
    ) : DictationState

    data class Processing(
        private val target: DictationTarget,
    ) : DictationState

    /**
     * Holds the transcript for review before it is applied to the draft.
     */
    data class Review(
        val target: DictationTarget,
        val transcript: String,
    ) : DictationState

    /**
     * Pairs the reviewed transcript with the completion action chosen for it.
     */
    data class Completing(
        val target: DictationTarget,
        val transcript: String,
        val action: DictationCompletionAction,
    ) : DictationState

    data class Failed(
        private val target: DictationTarget?,
        val message: String,
    ) : DictationState
}
