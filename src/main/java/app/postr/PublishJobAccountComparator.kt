/*
 * Sorts publish jobs by whether the signer parsed from each job's event JSON is the active
 * account.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.coroutines.CoroutineScope

// Orders jobs signed by the active account after all others.
internal class PublishJobAccountComparator(
    private val scope: CoroutineScope,
    private val activePubkey: String?,
) : Comparator<PublishJob> {
    override fun compare(left: PublishJob, right: PublishJob): Int {
        // JSON that fails to parse yields null, which counts as active only when activePubkey is
        // also null.
        val leftActive = runCatching { Event.fromJson(left.eventJson).pubKey }
            .getOrNull() == activePubkey
        val rightActive = runCatching { Event.fromJson(right.eventJson).pubKey }
            .getOrNull() == activePubkey
        // false sorts before true, and two jobs on the same side return 0.
        return compareValues(leftActive, rightActive)
    }
}
