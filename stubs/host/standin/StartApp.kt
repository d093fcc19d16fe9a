// Stands in for the device's launcher and screen (the host's part of starting the app, and no more):
// starts MainActivity through Robolectric with the launcher's MAIN/LAUNCHER intent, brings it to
// RESUMED, lets the first screen settle, saves it as target/start/screen.png and prints the texts on
// it. Like a real device it throws ActivityNotFoundException for an intent nothing handles. With
// -Dpostr.signer=standin the signer stand-in (SignerApp) is installed and answers the sign-in the
// app opens it for. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package standin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ApplicationProvider
import app.postr.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(application).checkActivities(true)
        val signer = System.getProperty("postr.signer") == "standin"
        if (signer) SignerApp.install(application)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val texts = settle(activity) { if (signer) SignerApp.answerPendingRequests(activity) }
        val png = File("target/start/screen.png").apply { parentFile.mkdirs() }
        png.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${png.path}; texts on it:")
        texts.forEach { println("  $it") }
    }
}

/**
 * Runs the paused main looper with real time (IO and DataStore work on real threads) until the
 * screen's texts have stayed the same, and not empty, for a second and a half; [step] runs in
 * between. Returns those texts.
 */
fun settle(activity: Activity, step: () -> Unit = {}): List<String> {
    val deadline = System.nanoTime() + 30_000_000_000L
    var last: List<String>? = null
    var since = System.nanoTime()
    while (true) {
        // Robolectric's paused main looper runs nothing on its own, unlike a device's. idleFor
        // moves its clock on by 20 ms and runs the tasks due by then, while the sleep gives the
        // real IO threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
        step()
        val texts = screenTexts(activity)
        if (texts != last) {
            last = texts
            since = System.nanoTime()
        } else if (texts.isNotEmpty() && System.nanoTime() - since > 1_500_000_000L) {
            return texts
        }
        check(System.nanoTime() < deadline) { "the screen did not settle; last texts: $texts" }
    }
}

/** The non-blank texts of the Compose semantics tree in the activity's window, in tree order. */
fun screenTexts(activity: Activity): List<String> {
    fun root(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
    fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            children.flatMap { it.texts() }
    return root(activity.window.decorView)?.semanticsOwner?.unmergedRootSemanticsNode?.texts().orEmpty().filter { it.isNotBlank() }
}
