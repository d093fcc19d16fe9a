/*
 * Holds a relay's name and icon, either of which may be absent.
 */
package app.postr

data class RelayInformation(
    val name: String?,
    val icon: String?,
)
