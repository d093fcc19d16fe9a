/*
 * Chooses how dictation reaches a recognition service, then which capture mode a native route
 * uses. Routing tries an explicit selection, then a cached route, then services matching the
 * recognition activity package, then the eligible list. Every dead end goes through
 * decideFallback, which gives the provider activity when available, otherwise Unavailable.
 */
package app.postr

internal fun decideDictationRoute(input: DictationRouteInput): DictationRoute {
    // An ineligible selection falls back at once and never consults the cache.
    input.selectedService?.let { selected ->
        return if (selected in input.eligibleServices) {
            DictationRoute.Native(selected, input.providerPackageVersion)
        } else {
            input.decideFallback(DictationFallbackReason.NoEligibleService)
        }
    }
    input.cachedRoute?.let { cached ->
        if (
            cached.providerPackage == input.providerPackage &&
            cached.providerPackageVersion == input.providerPackageVersion &&
            cached.serviceComponent in input.eligibleServices
        ) {
            return DictationRoute.Native(cached.serviceComponent, input.providerPackageVersion)
        }
        // A stale cache also falls back rather than rediscovering.
        return input.decideFallback(DictationFallbackReason.StaleCachedRoute)
    }
    val recognition = input.recognitionActivityPackage
        ?.let { activityPackage ->
            input.eligibleServices.filter { it.substringBefore('/') == activityPackage }
        }
        .orEmpty()
    if (recognition.size == 1) {
        return DictationRoute.Native(recognition.single(), input.providerPackageVersion)
    }
    if (recognition.size > 1) {
        return input.decideFallback(DictationFallbackReason.AmbiguousServices)
    }
    return when (input.eligibleServices.size) {
        1 -> DictationRoute.Native(input.eligibleServices.single(), input.providerPackageVersion)
        0 -> input.decideFallback(DictationFallbackReason.NoEligibleService)
        else -> input.decideFallback(DictationFallbackReason.AmbiguousServices)
    }
}

private fun DictationRouteInput.decideFallback(reason: DictationFallbackReason): DictationRoute =
    if (providerActivityAvailable) {
        DictationRoute.ProviderActivity(providerPackage, reason)
    } else {
        DictationRoute.Unavailable(reason)
    }

internal fun DictationNativePreflightInput.dictationCaptureMode(
    callerAudioSupported: Boolean,
    callerAudioPermissionGranted: Boolean,
): DictationCaptureMode = when {
    // Refuses a route whose version check failed or whose component is no longer eligible.
    expectedPackageVersion < 0 ||
        actualPackageVersion != expectedPackageVersion ||
        serviceComponent !in eligibleServices -> DictationCaptureMode.Unavailable

    selectedService == serviceComponent -> DictationCaptureMode.ProviderMicrophone
    // Caller audio needs no selected service, support and permission.
    selectedService == null &&
        callerAudioSupported &&
        callerAudioPermissionGranted -> DictationCaptureMode.CallerAudio
    else -> DictationCaptureMode.Unavailable
}
