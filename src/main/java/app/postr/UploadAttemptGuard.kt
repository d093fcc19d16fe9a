package app.postr

// Numbers upload attempts; only the latest attempt owns its result, and
// invalidate() makes every earlier attempt stale.
internal class UploadAttemptGuard {
    private var current = 0L

    fun begin(): Long {
        current += 1L
        return current
    }

    fun invalidate() {
        current += 1L
    }

    /**
     * Results from attempts before the latest begin() or invalidate() are rejected.
     */
    fun owns(attempt: Long): Boolean = attempt == current
}
