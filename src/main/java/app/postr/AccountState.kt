package app.postr

/**
 * The saved accounts and the active one.
 */
data class AccountState(
    val accounts: List<Account> = emptyList(),
    val activePubkey: String? = null,
) {
    /**
     * Null when activePubkey is null or matches no account exactly.
     */
    val active: Account?
        get() = accounts.firstOrNull { it.pubkey == activePubkey }
}
