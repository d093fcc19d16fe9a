/*
 * Holds the sign-in button label as one reusable row-scoped composable lambda for button content.
 */
package app.postr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsMainActivity {

    internal val signInWithAmberText: @Composable RowScope.() -> Unit = {
        Text(text = "Sign in with Amber")
    }
}
