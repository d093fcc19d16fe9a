/*
 * Holds at most one current draft per account, plus conflict snapshots.
 */
package app.postr

data class DraftState(
    val current: Map<String, LocalDraft> = emptyMap(),
    val conflicts: List<DraftSnapshot> = emptyList(),
)
