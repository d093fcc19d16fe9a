/*
 * Pure transformations of AccountState that build it from stored and legacy values, then add,
 * select and remove accounts, each returning a new state.
 */
package app.postr

import app.postr.signer.Amber

fun migrateAccountState(
    accountsJson: String?,
    activePubkey: String?,
    legacyPubkey: String?,
    legacyPackage: String?,
): AccountState {
    // The legacy single account is used only when the stored JSON decodes to nothing.
    val accounts = AccountCodec.decode(accountsJson).ifEmpty {
        if (Amber.isValidPubkey(legacyPubkey) && Amber.isExpectedPackage(legacyPackage)) {
            listOf(
                Account(
                    pubkey = requireNotNull(legacyPubkey).lowercase(),
                    signerPackage = requireNotNull(legacyPackage),
                )
            )
        } else {
            emptyList()
        }
    }
    val normalizedActive = activePubkey?.lowercase()
    // A saved active key is kept only if, lowercased, it matches a loaded account; otherwise the
    // last account becomes active, or null when there are none.
    val safeActive = when {
        normalizedActive != null && accounts.any { it.pubkey == normalizedActive } ->
            normalizedActive
        else -> accounts.lastOrNull()?.pubkey
    }
    return AccountState(
        accounts = accounts,
        activePubkey = safeActive,
    )
}

fun AccountState.upsert(account: Account): AccountState {
    if (!Amber.isValidPubkey(account.pubkey) || !Amber.isExpectedPackage(account.signerPackage)) {
        return this
    }
    val normalized = account.copy(pubkey = account.pubkey.lowercase())
    // A same-key entry is replaced, the account moves to the end and becomes active, and invalid
    // accounts leave the state unchanged.
    val others = accounts.filterNot { existing ->
        existing.pubkey.equals(normalized.pubkey, ignoreCase = true)
    }
    return AccountState(
        accounts = others + normalized,
        activePubkey = normalized.pubkey,
    )
}

fun AccountState.activate(pubkey: String): AccountState {
    val normalized = pubkey.lowercase()
    // Unknown keys leave the current selection as it is.
    return if (accounts.any { it.pubkey == normalized }) {
        copy(activePubkey = normalized)
    } else {
        this
    }
}

fun AccountState.remove(pubkey: String): AccountState {
    val normalized = pubkey.lowercase()
    val remaining = accounts.filterNot { it.pubkey == normalized }
    // Removing the active account hands activity to the last remaining one.
    val nextActive = when {
        activePubkey != normalized -> activePubkey
        else -> remaining.lastOrNull()?.pubkey
    }
    return AccountState(
        accounts = remaining,
        activePubkey = nextActive,
    )
}
