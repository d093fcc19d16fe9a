/*
 * Models the screen's states as a sealed interface, so a when over it must cover every case.
 * Posted's defaults describe one relay with empty ids and no relay hint.
 */
package app.postr

internal sealed interface UiState {
    data class Ready(val text: String = "") : UiState
    data object Loading : UiState
    data class NeedsLogin(val issue: LoginIssue = LoginIssue.NONE) : UiState
    data class Publishing(val text: String) : UiState
    data class Signing(val text: String) : UiState
    data class Posted(
        val relayCount: Int = 1,
        val eventId: String = "",
        val author: String = "",
        val relayHint: String? = null,
    ) : UiState
    data class Error(val text: String, val reason: SendResult) : UiState
}
