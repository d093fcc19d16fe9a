/*
 * Dictation target: a native service at a package version, a provider package's activity with a
 * fallback reason, or unavailable with a reason.
 */
package app.postr

internal sealed interface DictationRoute {
    data class Native(
        val serviceComponent: String,
        val providerPackageVersion: Long,
    ) : DictationRoute
    data class ProviderActivity(
        val providerPackage: String,
        val reason: DictationFallbackReason,
    ) : DictationRoute
    data class Unavailable(val reason: DictationFallbackReason) : DictationRoute
}
