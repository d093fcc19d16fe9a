/*
 * Cached pairing of a provider package and version with a service component.
 */
package app.postr

internal data class CachedRecognitionRoute(
    val providerPackage: String,
    val providerPackageVersion: Long,
    val serviceComponent: String
)
