package app.postr

/**
 * Layout of the account identity row.
 */
data class AccountHeaderLayout(
    val avatarSizeDp: Int = 32,
    val minimumHeightDp: Int = 48,
    private val identityLines: Int = 2,
)
