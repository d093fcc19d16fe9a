/*
 * Holds fixed labels for the settings screen as composable lambdas built once on first use;
 * row-scoped ones fit button content, and plain ones fit title, label or placeholder slots.
 */
package app.postr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsSettingsUi {

    /**
     * Separate from the identically worded labels in the attachment and composer objects.
     */
    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    internal val enableWithAmberText: @Composable RowScope.() -> Unit = {
        Text(text = "Enable with Amber")
    }

    internal val removeText: @Composable RowScope.() -> Unit = {
        Text(text = "Remove")
    }

    internal val turnOffText: @Composable RowScope.() -> Unit = {
        Text(text = "Turn off")
    }

    internal val reviewOnDeviceText: @Composable RowScope.() -> Unit = {
        Text(text = "Review on device")
    }

    /**
     * Only shows a hint in the relay address field; it holds no entered value and enforces nothing
     * about it.
     */
    internal val relayPlaceholder: @Composable () -> Unit = {
        Text(text = "wss:// relay")
    }

    internal val closeAndClearText: @Composable RowScope.() -> Unit = {
        Text(text = "Close and clear")
    }

    internal val hexLabel: @Composable () -> Unit = {
        Text(text = "Hex")
    }

    internal val addText: @Composable RowScope.() -> Unit = {
        Text(text = "Add")
    }

    internal val privateFeedbackTitle: @Composable () -> Unit = {
        Text(text = "Private feedback")
    }
}
