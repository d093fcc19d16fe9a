package app.postr

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.Shadows.shadowOf

/**
 * Makes the signer app (com.greenart7c3.nostrsigner) resolvable for its `nostrsigner:` VIEW
 * intent, so Amber.isInstalled finds it and the composer shows. Only the activity is registered:
 * signing then waits on the signer's screen. standin.SignerApp.install(application) replaces it.
 */
internal fun installSigner(application: Application) {
    val activity = ComponentName("com.greenart7c3.nostrsigner", "com.greenart7c3.nostrsigner.MainActivity")
    shadowOf(application.packageManager).run {
        addActivityIfNotPresent(activity)
        addIntentFilterForActivity(
            activity,
            IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("nostrsigner")
            },
        )
    }
}
