/*
 * Shows the message in the snackbar host and suspends until the snackbar is dismissed.
 */
package app.postr

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSnackbarMessage(
    snackbar: SnackbarHostState,
    message: String,
) {
    snackbar.showSnackbar(message)
}
