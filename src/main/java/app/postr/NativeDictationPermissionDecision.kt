/*
 * Result of a dictation permission check: continue or ask for the microphone.
 */
package app.postr

internal sealed interface NativeDictationPermissionDecision {
    data object Proceed : NativeDictationPermissionDecision
    data object RequestMicrophone : NativeDictationPermissionDecision
}
