/*
 * Inputs checked before using a native recognition service; the actual package version may be
 * null.
 */
package app.postr

internal data class DictationNativePreflightInput(
    val serviceComponent: String,
    val expectedPackageVersion: Long,
    val actualPackageVersion: Long?,
    val selectedService: String?,
    val eligibleServices: Set<String>,
)
