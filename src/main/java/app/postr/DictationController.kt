/*
 * Runs one in-app dictation session at a time as a state machine held in Compose state, moving
 * through permission, support check, foreground microphone session, recognition and processing to
 * a reviewed or auto-completed transcript. Each asynchronous callback and timer is tied to the
 * generation number current when it was created, and it is dropped once cancel() or a new start
 * moves the number on. Named deadlines from the injected scheduler bound each waiting phase. The
 * foreground fields are set together and cleared together by releaseForeground(). A completion
 * requested during recognition waits in pendingCompletion until the result arrives.
 */
package app.postr

import androidx.compose.runtime.mutableStateOf

internal class DictationController(
    private val platform: DictationPlatform,
    private val deadlines: DictationDeadlineScheduler
) {
    /**
     * Per-phase time limits in milliseconds, passed to the deadline scheduler.
     */
    private companion object {
        const val SUPPORT_TIMEOUT_MS = 4_000L
        const val STARTUP_TIMEOUT_MS = 8_000L
        const val RECOGNITION_TIMEOUT_MS = 60_000L
        const val PROCESSING_TIMEOUT_MS = 12_000L
    }
    /**
     * The generation stamp lets onResult apply a parked action only to the session it was
     * requested in.
     */
    data class PendingCompletion(
        val generation: Long,
        val action: DictationCompletionAction
    )

    private val stateHolder = mutableStateOf<DictationState>(DictationState.Idle)
    /**
     * Holds at most one deadline per key, because schedule() cancels an existing entry before it
     * adds a new one.
     */
    private val activeDeadlines = mutableMapOf<String, DictationDeadline>()
    private var foregroundOwned = false
    private var foregroundSessionToken: String? = null
    private var foregroundGeneration: Long? = null
    private var foregroundProviderPackageVersion: Long? = null
    private var recognition: DictationRecognitionSession? = null
    private var pendingCompletion: PendingCompletion? = null
    /**
     * Set once a result or error is accepted for a generation, so owns() rejects any further
     * callback or timer of that generation.
     */
    private var terminalGeneration: Long? = null
    /**
     * Bumped by cancel() and by startProviderActivity, so a native start moves it by two; for
     * example, 4 becomes 5 in cancel and then token 6.
     */
    private var generation = 0L

    val state: DictationState
        get() = stateHolder.value

    fun awaitRecordPermission(
        target: DictationTarget,
        serviceComponent: String,
        providerPackage: String,
        providerPackageVersion: Long
    ) {
        // Tears down any earlier session first so its callbacks stop matching the generation.
        cancel()
        setState(DictationState.PermissionRequired(target, serviceComponent, providerPackage, providerPackageVersion))
    }

    fun onRecordPermission(granted: Boolean) {
        // Ignores the answer unless a permission request is pending, so stray or repeated answers
        // change nothing.
        val required = state as? DictationState.PermissionRequired ?: return
        if (granted) {
            startNative(required.target, required.serviceComponent, required.providerPackage, required.providerPackageVersion)
        } else {
            pendingCompletion = null
            setState(DictationState.Failed(required.target, "Microphone permission is required for in-app dictation."))
        }
    }

    fun startNative(
        target: DictationTarget,
        serviceComponent: String,
        providerPackage: String,
        providerPackageVersion: Long
    ) {
        cancel()
        val token = ++generation
        setState(DictationState.Checking(target, providerPackage))
        // If checkSupport never answers within 4 s, the controller falls back to the provider
        // activity instead of failing.
        schedule("support", SUPPORT_TIMEOUT_MS) {
            if (owns(token) && state is DictationState.Checking) {
                setState(DictationState.ProviderActivityRequired(target, providerPackage))
            }
        }
        platform.checkSupport(serviceComponent, providerPackageVersion) { supported ->
            if (generation != token || state !is DictationState.Checking) return@checkSupport
            cancelDeadline("support")
            if (!supported) {
                setState(DictationState.ProviderActivityRequired(target, providerPackage))
                return@checkSupport
            }
            setState(DictationState.Starting(target))
            // Ownership is recorded before the service starts so that releaseForeground() on the
            // failure path below can undo the registry entry.
            foregroundOwned = true
            foregroundSessionToken = target.sessionToken
            foregroundGeneration = token
            foregroundProviderPackageVersion = providerPackageVersion
            DictationServiceRegistry.register(this, target.sessionToken, token, serviceComponent)
            if (!platform.startForegroundSession(target.sessionToken, token)) {
                releaseForeground()
                setState(DictationState.Failed(target, "Background microphone session could not start."))
                return@checkSupport
            }
            // Cleared by onReady or onEnd; if neither arrives in 8 s, the session fails.
            schedule("startup", STARTUP_TIMEOUT_MS) {
                if (owns(token) && state is DictationState.Starting) {
                    failActive(target, "The speech engine did not start in time.")
                }
            }
        }
    }

    /**
     * Creates the recognition session only while still Starting for this generation and token, and
     * only if none exists yet, so a repeated promotion does nothing.
     */
    internal fun onForegroundPromoted(sessionToken: String, expectedGeneration: Long) {
        val starting = state as? DictationState.Starting ?: return
        if (!owns(expectedGeneration) || starting.target.sessionToken != sessionToken || recognition != null) return
        val service = DictationServiceRegistry.active?.takeIf { it.matches(this, sessionToken, expectedGeneration) }
        val component = service?.serviceComponent ?: return
        val listener = generationListener(expectedGeneration, starting.target)
        // Null here means releaseForeground() already ran, so the session was torn down.
        val packageVersion = foregroundProviderPackageVersion ?: return
        val nextRecognition = runCatching { platform.createRecognitionSession(component, packageVersion, listener) }.getOrNull()
        if (nextRecognition == null) {
            failActive(starting.target, "The selected speech engine could not start.")
            return
        }
        recognition = nextRecognition
        // Caps recognition at 60 s, then stops it as stop() does; scheduleProcessingTimeout later
        // removes this deadline.
        schedule("session", RECOGNITION_TIMEOUT_MS) {
            if (owns(expectedGeneration) && (state is DictationState.Starting || state is DictationState.Listening)) {
                setState(DictationState.Processing(starting.target))
                runCatching { recognition?.stop() }
                scheduleProcessingTimeout(expectedGeneration, starting.target)
            }
        }
        // A start failure calls failActive, which cancels the session deadline that was just
        // scheduled.
        runCatching { nextRecognition.start() }.onFailure {
            failActive(starting.target, "The selected speech engine could not start.")
        }
    }

    internal fun onForegroundPromotionFailed(sessionToken: String, expectedGeneration: Long) {
        val starting = state as? DictationState.Starting ?: return
        if (owns(expectedGeneration) && starting.target.sessionToken == sessionToken) {
            failActive(starting.target, "Background microphone session could not start.")
        }
    }

    /**
     * Skips the native path, and the extra increment still invalidates the older session's
     * callbacks.
     */
    fun startProviderActivity(target: DictationTarget, providerPackage: String) {
        cancel()
        generation += 1
        setState(DictationState.ProviderActivityRequired(target, providerPackage))
    }

    /**
     * Returns false unless a launch is pending, so the caller does not launch the activity twice.
     */
    fun beginProviderActivityLaunch(): Boolean {
        val required = state as? DictationState.ProviderActivityRequired ?: return false
        setState(DictationState.ProviderActivityActive(required.target, required.providerPackage))
        return true
    }

    /**
     * A null or blank transcript here returns to Idle, not Failed.
     */
    fun onProviderActivityResult(transcript: String?) {
        val active = state as? DictationState.ProviderActivityActive ?: return
        setState(
            if (transcript.isNullOrBlank()) DictationState.Idle
            else DictationState.Review(active.target, transcript)
        )
    }

    /**
     * From Listening the action is parked and recognition stopped; in Processing only the first
     * request is kept; in Review it applies at once.
     */
    fun requestCompletion(action: DictationCompletionAction) {
        when (val currentState = state) {
            is DictationState.Listening -> {
                pendingCompletion = PendingCompletion(generation, action)
                stop()
            }
            is DictationState.Processing -> {
                if (pendingCompletion == null) {
                    pendingCompletion = PendingCompletion(generation, action)
                }
            }
            is DictationState.Review -> {
                pendingCompletion = null
                setState(DictationState.Completing(currentState.target, currentState.transcript, action))
            }
            else -> Unit
        }
    }

    /**
     * Acts only while Starting or Listening; other states have nothing to stop.
     */
    fun stop() {
        val target = when (val currentState = state) {
            is DictationState.Starting -> currentState.target
            is DictationState.Listening -> currentState.target
            else -> return
        }
        setState(DictationState.Processing(target))
        runCatching { recognition?.stop() }
        scheduleProcessingTimeout(generation, target)
    }

    /**
     * The generation is bumped before the recognizer is cancelled and destroyed, so callbacks
     * fired during teardown find a stale generation and do nothing.
     */
    fun cancel() {
        generation += 1
        terminalGeneration = null
        pendingCompletion = null
        cancelDeadlines()
        recognition?.run {
            runCatching { cancel() }
            runCatching { destroy() }
        }
        recognition = null
        releaseForeground()
        setState(DictationState.Idle)
    }

    fun dismissReview() {
        pendingCompletion = null
        if (state is DictationState.Review || state is DictationState.Completing || state is DictationState.Failed) {
            setState(DictationState.Idle)
        }
    }

    /**
     * Ignored unless this controller currently holds the foreground session.
     */
    fun onDurableServiceDestroyed() {
        if (foregroundOwned) cancel()
    }

    private fun generationListener(expectedGeneration: Long, target: DictationTarget): DictationRecognitionListener =
        object : DictationRecognitionListener {
            // A stop while starting has already moved to Processing, and a late ready keeps it there.
            override fun onReady() {
                if (owns(expectedGeneration) && state is DictationState.Starting) {
                    cancelDeadline("startup")
                    setState(DictationState.Listening(target))
                }
            }
            // Speech has ended but no result yet, so this is not terminal and leaves
            // terminalGeneration unset.
            override fun onEnd() {
                if (owns(expectedGeneration)) {
                    cancelDeadline("startup")
                    setState(DictationState.Processing(target))
                    scheduleProcessingTimeout(expectedGeneration, target)
                }
            }
            override fun onResult(transcript: String?) {
                // Accepting marks the generation terminal, so a later onError from the same
                // session is dropped.
                if (!acceptTerminal(expectedGeneration)) return
                finishRecognition()
                val completion = pendingCompletion?.takeIf { it.generation == expectedGeneration }
                pendingCompletion = null
                setState(
                    if (transcript.isNullOrBlank()) DictationState.Failed(target, "Speech recognition did not return text.")
                    else if (completion != null) DictationState.Completing(target, transcript, completion.action)
                    else DictationState.Review(target, transcript)
                )
            }
            override fun onError() {
                if (!acceptTerminal(expectedGeneration)) return
                finishRecognition()
                pendingCompletion = null
                setState(DictationState.Failed(target, "Speech recognition failed. Your draft was not changed."))
            }
        }

    /**
     * For example, with generation 6 and terminalGeneration 6 after a result, owns(6) is false, so
     * pending timers for 6 do nothing.
     */
    private fun owns(expectedGeneration: Long): Boolean =
        expectedGeneration == generation && terminalGeneration != expectedGeneration

    private fun acceptTerminal(expectedGeneration: Long): Boolean =
        owns(expectedGeneration).also { accepted -> if (accepted) terminalGeneration = expectedGeneration }

    /**
     * Calls cancelDeadlines() before finishRecognition(), which calls it again, so no timer can
     * fire after the failure.
     */
    private fun failActive(target: DictationTarget, message: String) {
        pendingCompletion = null
        cancelDeadlines()
        finishRecognition()
        setState(DictationState.Failed(target, message))
    }

    private fun finishRecognition() {
        cancelDeadlines()
        // Destroys without the cancel() step that cancel() performs.
        recognition?.runCatching { destroy() }
        recognition = null
        releaseForeground()
    }

    /**
     * Stops the service only when this controller owns it and the registry release returns true;
     * the fields are cleared either way.
     */
    private fun releaseForeground() {
        val sessionToken = foregroundSessionToken
        val releaseGeneration = foregroundGeneration
        val shouldStop = sessionToken != null && releaseGeneration != null &&
            DictationServiceRegistry.release(this, sessionToken, releaseGeneration)
        if (foregroundOwned && shouldStop) platform.stopForegroundSession()
        foregroundOwned = false
        foregroundSessionToken = null
        foregroundGeneration = null
        foregroundProviderPackageVersion = null
    }

    /**
     * The wrapper removes its own entry before running, so the action may schedule the same key
     * again.
     */
    private fun schedule(key: String, delayMillis: Long, action: () -> Unit) {
        cancelDeadline(key)
        activeDeadlines[key] = deadlines.schedule(key, delayMillis) {
            activeDeadlines.remove(key)
            action()
        }
    }

    private fun scheduleProcessingTimeout(expectedGeneration: Long, target: DictationTarget) {
        // Drops the session cap so it cannot fire while the engine is processing.
        cancelDeadline("session")
        schedule("processing", PROCESSING_TIMEOUT_MS) {
            if (!owns(expectedGeneration) || state !is DictationState.Processing) return@schedule
            pendingCompletion = null
            failActive(target, "The speech engine did not return a result in time.")
        }
    }

    private fun cancelDeadline(key: String) {
        activeDeadlines.remove(key)?.cancel()
    }

    private fun cancelDeadlines() {
        activeDeadlines.values.forEach { it.cancel() }
        activeDeadlines.clear()
    }

    private fun setState(state: DictationState) {
        stateHolder.value = state
    }
}

/**
 * Returns null for states that show no progress line, such as Idle, Review, Completing and Failed.
 */
internal fun dictationStatusText(state: DictationState): String? = when (state) {
    is DictationState.PermissionRequired -> "Waiting for microphone permission…"
    is DictationState.Checking -> "Checking speech support…"
    is DictationState.Starting -> "Starting microphone…"
    is DictationState.Listening -> "Listening…"
    is DictationState.Processing -> "Processing speech…"
    is DictationState.ProviderActivityActive -> "Listening in the selected speech engine…"
    else -> null
}
