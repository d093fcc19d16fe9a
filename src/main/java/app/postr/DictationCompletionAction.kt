/*
 * Whether finished dictation text is pasted or posted.
 */
package app.postr

internal enum class DictationCompletionAction { Paste, Post }
