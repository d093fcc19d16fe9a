/*
 * Tells text from outside apart from echoes of the app's own edits. It keeps up to 32 sent
 * strings, oldest first, and clears them once the text matches the current value.
 */
package app.postr

class ExternalTextArbiter {
    private val pendingEchoes = ArrayDeque<String>()

    fun isExternal(incoming: String, current: String): Boolean {
        if (incoming == current) {
            pendingEchoes.clear()
            return false
        }

        val echoIndex = pendingEchoes.indexOf(incoming)
        if (echoIndex >= 0) {
            // Matching an echo also drops every older pending send. Example: with [a, b, c]
            // pending, incoming b leaves only [c].
            repeat(echoIndex + 1) { pendingEchoes.removeFirst() }
            return false
        }

        return true
    }

    fun recordLocalEdit(sent: String) {
        pendingEchoes.addLast(sent)
        while (pendingEchoes.size > 32) pendingEchoes.removeFirst()
    }
}
