package app.postr

class SaveDictationConflictAddConflict(
    private val model: PostrViewModel,
    private val draft: LocalDraft,
) {
    /**
     * Stamped with save time in milliseconds, not with the dictated draft's time.
     */
    suspend operator fun invoke() {
        // Keep the dictated draft as a conflict entry.
        model.mutateDraftState { state -> addConflict(state, draft, System.currentTimeMillis()) }
    }
}
