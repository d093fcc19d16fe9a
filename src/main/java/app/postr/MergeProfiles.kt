package app.postr

// Merges fetched profiles into the cached ones, stamps them with the attempt time and persists them
internal suspend fun PostrViewModel.mergeProfiles(fetched: Map<String, ProfileMetadata>, now: Long) {
        val current = mutableProfiles.value
        // Cached profiles not in the fetch stay as they are; fetched ones merge with their cached
        // entry.
        mutableProfiles.value = current + fetched.mapValues { (pubkey, metadata) -> mergeProfileCache(current[pubkey], metadata.copy(cachedAt = now)) }
        persistProfiles()
    }
