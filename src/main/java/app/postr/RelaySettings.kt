/*
 * Validates relay URLs and chooses which relays to publish to and query for an account. Every
 * candidate passes through normalizePublishRelay, and normalizePublishRelays dedupes the results
 * and caps them. A per-account manual override takes priority over both the publish and the query
 * fallbacks.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.relay.normalizer.normalizeRelayUrl

import java.net.URI

/**
 * A comma-separated postr.discoveryRelays system property replaces this whole set; entries are
 * neither trimmed nor normalized here.
 */
val DISCOVERY_RELAYS = System.getProperty("postr.discoveryRelays")?.split(',')?.toSet() ?: setOf(
  "wss://nos.lol",
  "wss://offchain.pub",
  "wss://relay.primal.net",
  "wss://purplepag.es",
)

/**
 * The postr.defaultPublishRelays property replaces the list the same way. It is also passed as the
 * fallback set to both selection helpers below.
 */
val DEFAULT_KIND1_PUBLISH_RELAYS = System.getProperty("postr.defaultPublishRelays")?.split(',') ?: listOf(
  "wss://nos.lol/",
  "wss://offchain.pub/",
  "wss://relay.primal.net/",
)

internal fun effectiveKind1PublishRelays(
  accountPubkey: String?,
  overrides: Map<String, AccountPublishRelaySettings>,
  advertised: Map<String, CachedRelayList>,
  now: Long,
): List<String> {
  // A null accountPubkey means no manual override applies.
  val manual = accountPubkey?.let { overrides[it]?.relays }.orEmpty()
  // The override is tested before normalization, so a non-empty list of only invalid URLs returns
  // an empty result here.
  if (manual.isNotEmpty()) return normalizePublishRelays(manual)
  return normalizePublishRelays(resilientPublishRelayUrls(
    selectPublishRelayUrls(accountPubkey, advertised, DEFAULT_KIND1_PUBLISH_RELAYS.toSet(), now),
    DEFAULT_KIND1_PUBLISH_RELAYS.toSet(),
  ))
}

fun normalizePublishRelay(value: String?): String? {
  val raw = value?.trim() ?: return null
  if (raw.length !in 1..2048 || !raw.startsWith("wss://", ignoreCase = true)) return null
  return runCatching {
    val normalized = normalizeRelayUrl(raw).url
    val uri = URI(normalized)
    normalized.takeIf {
      // Parse exceptions and URLs with user info or no host all come out as null.
      uri.scheme.equals("wss", ignoreCase = true) && !uri.host.isNullOrBlank() && uri.userInfo == null
    }
  }.getOrNull()
}

/**
 * Dedupe runs after normalization, so spellings that normalize alike collapse; only the first 12
 * survive.
 */
fun normalizePublishRelays(values: Iterable<String>): List<String> =
  values.mapNotNull(::normalizePublishRelay).distinct().take(12)

fun queryRelayUrls(
  accountPubkey: String,
  overrides: Map<String, AccountPublishRelaySettings>,
): Set<String> {
  val manual = overrides[accountPubkey]?.relays.orEmpty().let(::normalizePublishRelays)
  // If every manual entry fails normalization, the discovery set is used instead.
  return manual.takeIf { it.isNotEmpty() }?.toSet() ?: DISCOVERY_RELAYS
}

/**
 * Blank input counts as valid, so an empty field shows no error.
 */
fun relayInputError(value: String): String? =
  if (value.isBlank() || normalizePublishRelay(value) != null) null
  else "Use a secure relay URL such as wss://relay.example."
