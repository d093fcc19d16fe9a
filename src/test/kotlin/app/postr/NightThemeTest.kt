/*
 * Checks that postrColorScheme picks the button text colour (onPrimary) from the background and
 * text colours, taking whichever contrasts more with the button: NightBlack on the amber button,
 * white on a near-black one. It also checks that the composer's placeholder string resolves.
 */
package app.postr

import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NightThemeTest {
    @Test
    fun buttonTextTakesTheSideThatContrastsMore() {
        val dark = postrColorScheme(background = NightBlack, text = Color.White, button = NightAmber)
        assertEquals(NightBlack, dark.onPrimary)
        val light = postrColorScheme(background = NightBlack, text = Color.White, button = Color(0xFF202020))
        assertEquals(Color.White, light.onPrimary)
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("What's happening?", context.getString(R.string.what_is_happening))
    }
}
