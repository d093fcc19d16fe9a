/*
 * Stores per-account opt-in flags in private shared preferences. Keys are pubkeys lowercased with
 * Locale.ROOT, so different casings of the same key share one entry.
 */
package app.postr

import android.content.Context
import java.util.Locale

class FeedbackPermissionStore(context: Context) {
    private val preferences =
        context.getSharedPreferences("private_feedback_permission_v1", Context.MODE_PRIVATE)

    /**
     * A null pubkey, or one with no stored entry, reads as disabled.
     */
    fun isEnabled(pubkey: String?): Boolean =
        pubkey?.let { preferences.getBoolean(it.lowercase(Locale.ROOT), false) } ?: false

    fun enable(pubkey: String) {
        preferences.edit().putBoolean(pubkey.lowercase(Locale.ROOT), true).apply()
    }

    fun revoke(pubkey: String) {
        preferences.edit().remove(pubkey.lowercase(Locale.ROOT)).apply()
    }

    fun retainAccounts(pubkeys: Set<String>) {
        val retained = pubkeys.map { it.lowercase(Locale.ROOT) }.toSet()
        val editor = preferences.edit()
        // Removes every stored key that is not in the lowercased set, in a single edit that
        // applies asynchronously.
        preferences.all.keys
            .filterNot(retained::contains)
            .forEach(editor::remove)
        editor.apply()
    }
}
