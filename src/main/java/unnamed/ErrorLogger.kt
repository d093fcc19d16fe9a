/*
 * Writes error messages to Android's log under the tag Postr.
 */
package unnamed

import android.util.Log

/** Logs the app's errors. */
object ErrorLogger {
    fun e(message: String) {
        Log.e("Postr", message)
    }
}
