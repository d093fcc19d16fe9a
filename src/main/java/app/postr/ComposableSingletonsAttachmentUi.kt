/*
 * Supplies fixed button labels as composable lambdas with a RowScope receiver, so they fit
 * row-shaped slots such as Material 3 button content.
 */
package app.postr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsAttachmentUi {

    internal val removeText: @Composable RowScope.() -> Unit = {
        Text(text = "Remove")
    }

    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    internal val loadPreviewText: @Composable RowScope.() -> Unit = {
        Text(text = "Load preview")
    }
}
