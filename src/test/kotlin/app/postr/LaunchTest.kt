package app.postr

import android.app.Application
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun withoutTheSignerAppTheLaunchShowsTheSignInPanel() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        clearStore(application)
        val launched = launchApp(application)
        compose.awaitText("Amber isn't available.")
        compose.onNodeWithText("Sign in with Amber").assertExists()
        assertEquals(Lifecycle.State.RESUMED, launched.get().lifecycle.currentState)
        launched.pause().stop().destroy()
    }
}
