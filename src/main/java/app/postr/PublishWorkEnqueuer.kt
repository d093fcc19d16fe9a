/*
 * Declares a single-method callback that schedules publishing for an event id.
 */
package app.postr

fun interface PublishWorkEnqueuer {
    fun enqueue(eventId: String)
}
