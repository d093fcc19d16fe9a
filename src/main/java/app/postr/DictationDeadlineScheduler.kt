/*
 * Runs a named action after a delay and returns a handle that cancels it.
 */
package app.postr

interface DictationDeadlineScheduler {
    fun schedule(name: String, delayMillis: Long, action: () -> Unit): DictationDeadline
}
