package app.postr

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.cancelAndJoin

/**
 * Remove the active account. Drains the pending draft write first, and is refused while
 * [PostrViewModel.loginChangeLocked] holds — checked after the join.
 */
internal suspend fun PostrViewModel.runRemoveActiveAccount(removed: Account) {
    // Waits for the pending draft write to finish so it cannot run alongside the draft discard
    // below.
    draftWriteJob?.cancelAndJoin()
    // Checked after the suspension so a lock taken meanwhile is honoured.
    if (loginChangeLocked()) return
    val next = mutableAccounts.value.remove(removed.pubkey)
    mutableState.value = UiState.Loading
    persistAccounts(next)
    mutableProfiles.value -= removed.pubkey
    ProfilePictureLoader.remove(app, removed.pubkey)
    persistProfiles()
    // Drop the removed account's per-pubkey caches.
    relayLists -= removed.pubkey
    contactLists -= removed.pubkey
    publishRelaySettings -= removed.pubkey
    blossomLists -= removed.pubkey
    // Health is cleared for every account, not only the removed one.
    blossomHealth = emptyMap()
    seenIncoming = seenIncoming.filter { it.accountPubkey != removed.pubkey }
    mutateDraftState { state -> discard(state, removed.pubkey) }
    // One edit persists all the drops made above.
    dataStore.edit { prefs -> writeAccountPrefs(prefs) }
    refreshRelaySettingsView()

    val active = next.active
    if (active == null) {
        clearComposerState()
        mutableSigner.value = null
        mutableState.value = UiState.NeedsLogin(LoginIssue.SIGNED_OUT)
    } else {
        // Switch to the remaining active account with its restored draft, then resume its publishing.
        applyActive(next, restoredDraftState(next.activePubkey))
        resumeActiveAccountPublish(next.activePubkey)
    }
    // Runs after any account switch.
    publishingOutbox.removeTerminalForPubkey(removed.pubkey)
}
