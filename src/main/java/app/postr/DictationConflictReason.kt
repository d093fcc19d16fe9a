/*
 * Why a dictation result conflicts with the current account or draft.
 */
package app.postr

internal enum class DictationConflictReason { AccountChanged, DraftChanged }
