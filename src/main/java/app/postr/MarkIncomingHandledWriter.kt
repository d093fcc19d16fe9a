/*
 * Encodes the view model's seen-incoming record and stores it in the given preferences under the
 * view model's key.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

internal class MarkIncomingHandledWriter(private val viewModel: PostrViewModel) {
    suspend fun write(preferences: MutablePreferences) {
        preferences[viewModel.incomingSeenKey] =
            IncomingSeenCodec.encode(viewModel.seenIncoming)
    }
}
