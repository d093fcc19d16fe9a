/*
 * Bundles the manual, advertised, default and effective relay lists with an optional latest
 * OutboxRelayView. usesManualOverride is true exactly when manual is non-empty.
 */
package app.postr

data class RelaySettingsView(
  val manual: List<String> = emptyList(),
  val advertised: List<String> = emptyList(),
  val defaults: List<String> = DEFAULT_KIND1_PUBLISH_RELAYS,
  val effective: List<String> = DEFAULT_KIND1_PUBLISH_RELAYS,
  val latest: OutboxRelayView? = null,
) {
  val usesManualOverride: Boolean get() = manual.isNotEmpty()
}
