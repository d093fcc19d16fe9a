/*
 * Runs dictation deadline actions on the main looper after the given delay, so they execute on the
 * UI thread.
 */
package app.postr

import android.os.Handler
import android.os.Looper

class MainThreadDictationDeadlineScheduler : DictationDeadlineScheduler {
    private val handler = Handler(Looper.getMainLooper())

    override fun schedule(
        name: String,
        delayMillis: Long,
        action: () -> Unit,
    ): DictationDeadline {
        // A fresh Runnable per call gives removeCallbacks a unique handle, so cancelling one
        // deadline leaves other pending ones alone.
        val runnable = Runnable { action() }
        handler.postDelayed(runnable, delayMillis)
        // The returned deadline cancels the pending callback
        return DictationDeadline { handler.removeCallbacks(runnable) }
    }
}
