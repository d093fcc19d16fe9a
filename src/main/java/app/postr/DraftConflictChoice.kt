/*
 * Names three options for settling a draft conflict.
 */
package app.postr

enum class DraftConflictChoice {
    APPEND,
    REPLACE,
    SNAPSHOT,
}
