/*
 * Caches link previews in a bounded LRU map and shares one in-flight load per URL among concurrent
 * callers. Loads run on an IO scope that close cancels.
 */
package app.postr

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class LinkPreviewCache(
    private val capacity: Int = 48,
    private val loader: suspend (String) -> LinkPreview?,
) : AutoCloseable {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Access order makes reads refresh recency, and the least recently used entry is evicted past
     * capacity. Null results are cached too.
     */
    private val values = object : LinkedHashMap<String, LinkPreview?>(capacity, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, LinkPreview?>?) = size > capacity
    }
    private val running = mutableMapOf<String, Deferred<LinkPreview?>>()

    override fun close() {
        scope.coroutineContext[Job]?.cancel()
    }

    suspend fun get(url: String): LinkPreview? {
        val key = safePreviewUrl(url) ?: return null
        val deferred: Deferred<LinkPreview?>
        synchronized(this) {
            // Checking membership lets cached nulls return without reloading.
            if (key in values) return values[key]
            deferred = running[key] ?: scope.async { loader(key) }.also { running[key] = it }
        }
        try {
            return deferred.await().also { synchronized(this) { values[key] = it } }
        } finally {
            // The two-argument remove clears only this caller's own load, never a newer one.
            synchronized(this) { running.remove(key, deferred) }
        }
    }
}
