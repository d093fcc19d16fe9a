/*
 * Checks the ordering rules of AccountState's upsert and remove on three accounts, each keyed by
 * one letter repeated 64 times and all sharing one signer package. assertEquals on AccountState
 * compares the list order and the active key together.
 */
package app.postr

import org.junit.Assert.assertEquals
import org.junit.Test

class AccountStateTest {
    private fun account(digit: Char) = Account(digit.toString().repeat(64), "com.greenart7c3.nostrsigner")

    @Test
    fun signingInAgainMovesTheAccountLastAndSignOutFallsBackToTheLastOne() {
        val (a, b, c) = listOf(account('a'), account('b'), account('c'))
        // An account signing in again (its key in upper case here) is moved to the end and made active.
        val again = AccountState().upsert(a).upsert(b).upsert(c).upsert(a.copy(pubkey = a.pubkey.uppercase()))
        assertEquals(AccountState(listOf(b, c, a), a.pubkey), again)
        // Removing the active account makes the last remaining one active, not the first.
        assertEquals(AccountState(listOf(b, c), c.pubkey), again.remove(a.pubkey))
    }
}
