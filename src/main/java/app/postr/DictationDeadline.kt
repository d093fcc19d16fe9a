package app.postr

/**
 * Handle for a scheduled deadline; cancel stops its pending action.
 */
interface DictationDeadline {
    fun cancel()
}
