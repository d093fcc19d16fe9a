/*
 * Per-server failure count and the time before which retries are held back.
 */
package app.postr

data class BlossomServerHealth(
    val failures: Int = 0,
    val retryAfter: Long = 0L,
)
