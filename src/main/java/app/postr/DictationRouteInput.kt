/*
 * Route-selection inputs: the provider package and version, the selected and eligible services,
 * activity availability and an optional cached route.
 */
package app.postr

internal data class DictationRouteInput(
    val providerPackage: String,
    val providerPackageVersion: Long,
    val selectedService: String?,
    val eligibleServices: Set<String>,
    val providerActivityAvailable: Boolean,
    val recognitionActivityPackage: String?,
    val cachedRoute: CachedRecognitionRoute?,
)
