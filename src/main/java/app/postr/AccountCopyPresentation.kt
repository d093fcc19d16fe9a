package app.postr

/**
 * User-facing copy text for an account identifier.
 */
data class AccountCopyPresentation(
    val value: String,
    val accessibilityLabel: String,
    val confirmation: String,
)
