/*
 * Pairs integer start and end with display and pubkey strings, compared by value.
 */
package app.postr

data class SelectedMention(
    val start: Int,
    val end: Int,
    val display: String,
    val pubkey: String
)
