package app.postr

/**
 * Three outcomes, each carrying one string: an event id, or a reason.
 */
sealed interface PublishAttempt {
    data class Confirmed(
        val eventId: String,
    ) : PublishAttempt

    data class Rejected(
        val reason: String,
    ) : PublishAttempt

    data class Ambiguous(
        val reason: String,
    ) : PublishAttempt
}
