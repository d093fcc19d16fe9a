/*
 * Holds in-flight event ids so each attempt starts once until finish.
 */
package app.postr

import java.util.Collections

class MirrorAttemptTracker {
    private val inFlight = Collections.synchronizedSet(mutableSetOf<String>())
    fun begin(eventId: String): Boolean = inFlight.add(eventId)
    fun finish(eventId: String) { inFlight.remove(eventId) }
}
