/*
 * Keeps one link icon as a composable lambda, built once when the object is first used and then
 * reused.
 */
package app.postr

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object ComposableSingletonsAccountUi {

    /**
     * A null description means screen readers skip this icon.
     */
    internal val insertLinkIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_insert_link),
            contentDescription = null,
        )
    }
}
