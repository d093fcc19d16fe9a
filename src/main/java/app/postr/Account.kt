package app.postr

/**
 * An identity held by an Android signer package.
 */
data class Account(
    val pubkey: String,
    val signerPackage: String,
)
