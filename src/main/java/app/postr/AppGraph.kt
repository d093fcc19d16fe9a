/*
 * Lazily creates one shared outbox rooted at the app's files directory, using double-checked
 * locking on a volatile field.
 */
package app.postr

import android.content.Context

internal object AppGraph {
    @Volatile private var outboxInstance: PublishingOutbox? = null

    internal fun outbox(context: Context): PublishingOutbox =
        outboxInstance ?: synchronized(this) {
            outboxInstance ?: FilePublishingOutbox(context.filesDir.normalize()).also { outboxInstance = it }
        }
}
