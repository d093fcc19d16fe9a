/*
 * Writes the encoded seen-incoming record into preferences under the view model's incomingSeenKey,
 * replacing any earlier value.
 */
package app.postr

import androidx.datastore.preferences.core.MutablePreferences

internal class ReceiveIncomingWriter(private val viewModel: PostrViewModel) {
    suspend fun write(preferences: MutablePreferences) {
        preferences[viewModel.incomingSeenKey] =
            IncomingSeenCodec.encode(viewModel.seenIncoming)
    }
}
