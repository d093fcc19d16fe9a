/*
 * Holds a query string with its start and end offsets in the text.
 */
package app.postr

data class MentionQuery(val query: String, val start: Int, val end: Int)
