package app.postr

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PostrViewModel(
    application: Application,
    private val repository: SecureIdentityRepository,
    private val publisher: PublishFlow,
    private val relayClient: RelayClient = PostrRelayClient(),
    private val blossomClient: BlossomClient = PostrBlossomClient(),
    private val connectivityChecker: RelayConnectivityChecker = OkHttpRelayConnectivityChecker(),
    private val mediaDownloadSettingsStore: MediaDownloadSettingsStore = MediaDownloadSettingsStore(application),
    private val profileCacheStore: ProfileCacheStore = ProfileCacheStore(application),
    private val draftStore: DraftStore = DraftStore(application),
    private val appearanceStore: AppearanceSettingsStore = AppearanceSettingsStore(application),
    private val recentEmojiStore: RecentEmojiStore = RecentEmojiStore(application),
    private val publishAttemptRegistry: ActivePublishAttemptRegistry = InMemoryActivePublishAttemptRegistry(),
    private val wallClock: WallClock = SystemClockWallClock,
) : AndroidViewModel(application) {
    private val reducer = PostrReducer()
    private val relayTransport = PostrRelayTransport(relayClient)
    private val compose = PostrComposeController(this)
    private val blossom = PostrBlossomController(this)
    private val contentActions = PostrContentActionsController(this)
    private val signInController = PostrSignInController(this)

    private val mutableUi = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = mutableUi

    private var startupToken = 0
    private var homeToken = 0
    private var loadedHomeRelays: List<String> = emptyList()
    private var homeAutoAction: AutoAction? = null
    private var servedHomeFromCache = false

    init {
        emoji.scanEmojis()
    }

    override fun onCleared() {
        publisher.close()
        relayClient.close()
        relayTransport.close()
    }

    fun downloadMedia(url: String) = blossom.downloadMedia(url)

    private val mutableAccounts = MutableStateFlow(repository.loadState())
    private val mutableProfiles = MutableStateFlow<Map<String, ProfileMetadata>>(emptyMap())
    /**
     * Keys are lowercased on load, so lookups here only hit when the pubkey used is lowercase too.
     */
    private var relayLists: Map<String, CachedRelayList> = profileCacheStore.loadRelayLists()
        .mapKeys { it.key.lowercase() }
        .toMutableMap()
    private var contactLists: Map<String, CachedContactList> = profileCacheStore.loadContactLists()
        .mapKeys { it.key.lowercase() }
        .toMutableMap()
    private var blossomLists: Map<String, CachedBlossomServerList> = emptyMap()
    private var publishRelaySettings: Map<String, AccountPublishRelaySettings> = draftStore.loadPublishRelaySettings()
        .mapKeys { it.key.lowercase() }
        .toMutableMap()
    /**
     * Built from the same inputs as refreshRelaySettingsView, so the first value collectors see
     * already lists the relays; no outbox job is shown until a refresh runs.
     */
    private val mutableRelaySettingsView = MutableStateFlow(
        RelaySettingsView(
            publishRelays = mutableAccounts.value.activePubkey
                ?.let { publishRelaySettings[it] }
                ?.relays
                .orEmpty(),
            discoveredRelays = mutableAccounts.value.activePubkey
                ?.let { relayLists[it] }
                ?.takeIf { isFresh(it, wallClock.nowMillis()) }
                ?.writeRelays
                .orEmpty(),
            effectiveRelays = effectiveKind1PublishRelays(
                activePubkey = mutableAccounts.value.activePubkey,
                publishRelaySettings = publishRelaySettings,
                relayLists = relayLists,
                now = wallClock.nowMillis(),
            ),
        ),
    )
    private var latestOutboxJob: PublishJob? = null

    /**
     * Returns null when no account is active, and builds a new AccountRepository on every call.
     */
    private fun accountRepository(pubkey: String?): AccountRepository? = pubkey?.let { activePubkey ->
        AccountRepository(
            pubkey = activePubkey,
            sortCachedEvents = { events ->
                reducer.sortEvents(events)
            },
            eventIdMatches = { expected, actual ->
                signInController.eventIdMatchesCurrentIdentity(expected, actual)
            },
        )
    }

    private fun currentRepository(): AccountRepository? = accountRepository(mutableAccounts.value.activePubkey)

    private fun refreshUiState() {
        mutableUi.value = reducer.refresh(
            current = mutableUi.value,
            account = repository.activeAccount(mutableAccounts.value),
            saved = pins.loadPinnedAccounts(),
            wallClock = wallClock,
            messageRequestsState = currentRepository()?.messageRequestsState,
        )
    }

    private suspend fun <T> refreshCache(
        keys: Set<String>,
        fetch: suspend (Set<String>, Set<String>) -> Map<String, T>,
        apply: suspend (Map<String, T>) -> Unit,
    ) {
        if (keys.isEmpty()) return
        // Query each relay in parallel; later results override earlier ones when merged.
        val fetched = coroutineScope {
            // With no loaded home relays nothing is fetched, so apply never runs and the existing
            // cache entries stay as they are.
            loadedHomeRelays.map { relay ->
                async { fetch(keys, setOf(relay)) }
            }.awaitAll()
        }
        // Because `+` lets the right-hand map win, a key returned by several relays keeps the
        // value from the relay that comes last in loadedHomeRelays, not the newest event.
        val merged = fetched.fold(emptyMap<String, T>()) { acc, map -> acc + map }
        val accountPubkeys = mutableAccounts.value.accounts.mapTo(LinkedHashSet()) { it.pubkey }
        // Only keep entries that still belong to a known account.
        val relevant = merged.filterKeys { it in accountPubkeys }
        // When nothing relevant came back, apply is skipped, so stale entries are not pruned from
        // the cache on this pass.
        if (relevant.isEmpty()) return
        apply(relevant)
    }

    private fun refreshProfiles() {
        // One timestamp is taken before launching so the staleness checks and the later pruning
        // filters use the same cutoff even if the fetches take a while.
        val now = System.currentTimeMillis()
        // Each lambda reports whether the cached entry is still fresh; a missing entry counts as
        // not fresh.
        val profileKeys = staleAccountKeys { pubkey ->
            val metadata = mutableProfiles.value[pubkey]
            metadata != null && isFresh(metadata, now)
        }
        val relayKeys = staleAccountKeys { pubkey ->
            val list = relayLists[pubkey]
            list != null && isFresh(list, now)
        }
        val contactKeys = staleAccountKeys { pubkey ->
            val list = contactLists[pubkey]
            list != null && isFresh(list, now)
        }
        val blossomKeys = staleAccountKeys { pubkey ->
            val list = blossomLists[pubkey]
            // Blossom server lists stay fresh for one week.
            list != null && list.cachedAt >= now - 604_800_000L
        }
        // Returning here avoids launching a coroutine when every cache is fresh.
        if (profileKeys.isEmpty() && relayKeys.isEmpty() && contactKeys.isEmpty() && blossomKeys.isEmpty()) {
            return
        }
        // The four caches are refreshed one after another in this coroutine, while each refresh
        // queries its relays in parallel.
        viewModelScope.launch {
            refreshCache(profileKeys, { pubkeys, relays -> relayClient.fetchProfiles(pubkeys, relays) }) { fetched ->
                mutableProfiles.value = (mutableProfiles.value + fetched).filterValues { isFresh(it, now) }
            }
            refreshCache(relayKeys, { pubkeys, relays -> relayClient.fetchRelayLists(pubkeys, relays) }) { fetched ->
                relayLists = relayLists + fetched
            }
            refreshCache(contactKeys, { pubkeys, relays -> relayClient.fetchContactLists(pubkeys, relays) }) { fetched ->
                contactLists = (contactLists + fetched).filterValues { isFresh(it, now) }
            }
            refreshCache(blossomKeys, { pubkeys, relays -> relayClient.fetchBlossomServerLists(pubkeys, relays) }) { fetched ->
                blossomLists = (blossomLists + fetched).filterValues { it.cachedAt >= now - 604_800_000L }
            }
        }
    }

    private fun refreshRelaySettingsView() {
        val activePubkey = mutableAccounts.value.activePubkey
        val publishRelays = activePubkey
            ?.let { publishRelaySettings[it] }
            ?.relays
            .orEmpty()
        val discoveredRelays = activePubkey
            ?.let { relayLists[it] }
            ?.takeIf { isFresh(it, System.currentTimeMillis()) }
            ?.writeRelays
            .orEmpty()
        val effectiveRelays = effectiveKind1PublishRelays(
            activePubkey,
            publishRelaySettings,
            relayLists,
            System.currentTimeMillis(),
        )
        // Only text notes (kind 1) are shown as the latest outbox job.
        val outbox = latestOutboxJob
            ?.takeIf { job -> runCatching { Event.fromJson(job.eventJson).kind == 1 }.getOrDefault(false) }
            ?.let { job ->
                val acceptedRelays = (job.state as? PublishJobState.Accepted)?.relayUrls.orEmpty()
                val status = when (val jobState = job.state) {
                    PublishJobState.Pending -> "Queued"
                    is PublishJobState.Publishing -> "Publishing attempt ${jobState.attempt}"
                    is PublishJobState.Retryable -> "Waiting to retry"
                    is PublishJobState.Rejected -> "Rejected"
                    is PublishJobState.Accepted ->
                        "Verified on ${jobState.relayUrls.size} relay" +
                            (if (jobState.relayUrls.size == 1) "" else "s")
                    is PublishJobState.TransportFailed -> "Not confirmed"
                }
                OutboxRelayView(job.eventId, job.relayTargets, acceptedRelays, status, job.relayDiagnostics)
            }
        mutableRelaySettingsView.value = RelaySettingsView(
            publishRelays = publishRelays,
            discoveredRelays = discoveredRelays,
            effectiveRelays = effectiveRelays,
            latestOutbox = outbox,
        )
    }
}
