/*
 * Hosts the app in Compose: the view model, kept by viewModels across configuration changes, is
 * handed to PostrScreen, and each new intent is stored as the activity's intent so the screen can
 * read it again.
 */
package app.postr

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels

/** The launcher and share target: shows PostrScreen for the view model of this activity. */
class MainActivity : ComponentActivity() {
    private val model: PostrViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { PostrScreen(model) }
    }

    // The activity is single-top, so a share made while it runs arrives here. It becomes the
    // activity's intent before the new-intent listeners hear of it, and PostrScreen reads it again.
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        super.onNewIntent(intent)
    }
}
