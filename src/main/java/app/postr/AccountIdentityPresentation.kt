package app.postr

/**
 * User-facing account identity; the name is shown only when it is not blank.
 */
data class AccountIdentityPresentation(
    val name: String,
    val npub: String,
) {
    /**
     * A whitespace-only name counts as blank, so it is hidden.
     */
    val showsName: Boolean
        get() = name.isNotBlank()
}
