package app.postr

/**
 * Publishing relays of one account.
 */
data class AccountPublishRelaySettings(
    val accountPubkey: String,
    val relays: List<String>,
)
