/*
 * Runs a debounced mention lookup; results and the cleared searching flag are published only while
 * this query is still active.
 */
package app.postr

import kotlinx.coroutines.delay

internal suspend fun PostrViewModel.updateMentionSearch(mention: MentionQuery) {
    mutableMentionSearching.value = true
    // Debounce before querying.
    delay(250)
    mentionFetcher.search(mention.query) { users ->
        if (activeMentionQuery == mention) mutableMentionResults.value = users
    }
    if (activeMentionQuery == mention) mutableMentionSearching.value = false
}
