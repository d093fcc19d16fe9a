/*
 * Lists three named reasons that dictation can fall back.
 */
package app.postr

enum class DictationFallbackReason {
    NoEligibleService,
    AmbiguousServices,
    StaleCachedRoute
}
