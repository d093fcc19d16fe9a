/*
 * States of private feedback review: closed, loading, ready with messages, or failed with a
 * message.
 */
package app.postr

sealed interface FeedbackReviewState {
    data object Closed : FeedbackReviewState
    data object Loading : FeedbackReviewState
    data class Ready(val messages: List<PrivateFeedback>) : FeedbackReviewState
    data class Failed(val message: String) : FeedbackReviewState
}
