package app.postr

class ResolveIncomingAddConflict(
    private val model: PostrViewModel,
    private val old: LocalDraft,
) {
    /**
     * Stamped with resolution time in milliseconds, not with the draft's own time.
     */
    suspend operator fun invoke() {
        // Keep the replaced local draft as a conflict entry.
        model.mutateDraftState { state -> addConflict(state, old, System.currentTimeMillis()) }
    }
}
