package app.postr

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Fetches every key concurrently, each from its own relay set, and waits for all results
internal suspend fun <T> CoroutineScope.fetchAllForKeys(keys: Set<String>, fetch: suspend (Set<String>, Set<String>) -> T, model: PostrViewModel) = keys
        .map { pubkey -> async { model.fetchForPubkey(fetch, pubkey) } }
        .awaitAll()
