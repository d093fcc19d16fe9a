/*
 * Holds at most one active dictation registration for the whole process and routes
 * foreground-promotion results to its controller. Register overwrites any existing entry. Release,
 * acknowledge and rejectPromotion act only when the session token and generation match the current
 * entry, so a callback from an earlier session does nothing.
 */
package app.postr

internal object DictationServiceRegistry {
    data class Active(
        val controller: DictationController,
        val sessionToken: String,
        val generation: Long,
        val serviceComponent: String,
    ) {
        /**
         * The controller is compared by identity, not equality, alongside the token and
         * generation.
         */
        fun matches(
            candidate: DictationController,
            token: String,
            candidateGeneration: Long,
        ): Boolean = controller === candidate && sessionToken == token && generation == candidateGeneration
    }

    @Volatile
    var active: Active? = null
        private set

    fun register(
        controller: DictationController,
        sessionToken: String,
        generation: Long,
        serviceComponent: String,
    ) {
        active = Active(controller, sessionToken, generation, serviceComponent)
    }

    fun release(
        controller: DictationController,
        sessionToken: String,
        generation: Long,
    ): Boolean {
        val current = active?.takeIf { it.matches(controller, sessionToken, generation) } ?: return false
        // The volatile field is read again, so if a register call replaced the entry since the
        // check above, the new entry is kept and false is returned.
        if (active !== current) return false
        active = null
        return true
    }

    fun acknowledge(
        sessionToken: String,
        generation: Long,
    ) {
        active?.takeIf { it.sessionToken == sessionToken && it.generation == generation }
            ?.controller?.onForegroundPromoted(sessionToken, generation)
    }

    fun rejectPromotion(
        sessionToken: String,
        generation: Long,
    ) {
        active?.takeIf { it.sessionToken == sessionToken && it.generation == generation }
            ?.controller?.onForegroundPromotionFailed(sessionToken, generation)
    }
}
