/*
 * Starts speech input for the composer. It first prepares a dictation target from the current
 * selection, then acts on the chosen route. A provider-activity route is handed straight to the
 * controller. A native route registers a pending permission wait and then either proceeds at once
 * or asks for the microphone permission. An unavailable route only shows a notice.
 */
package app.postr

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.core.content.ContextCompat

internal suspend fun beginDictation(
    vm: PostrViewModel,
    composerSelection: TextRange,
    notify: (String) -> Unit,
    dictationController: DictationController,
    context: Context,
    recordAudioPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    dictationRoute: MutableState<DictationRoute>,
) {
    // A null target stops here before any route is looked at, so no engine or permission request
    // starts without a target.
    val target = vm.prepareDictationTarget(composerSelection)
    if (target == null) {
        notify("Postr could not save the draft before speech input. Try again.")
        return
    }
    when (val route = dictationRoute.value) {
        is DictationRoute.ProviderActivity -> dictationController.startProviderActivity(
            target,
            route.providerPackage,
        )

        is DictationRoute.Native -> {
            // unflattenFromString returns null for a string it cannot parse as a component; for
            // example, "pkg/.Service" yields package "pkg".
            val packageName = ComponentName.unflattenFromString(route.serviceComponent)?.packageName
            if (packageName == null) {
                notify("The selected speech service is invalid.")
                return
            }
            val permission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED
            // The wait is registered before either branch below, so the target and service are
            // already recorded when onRecordPermission(true) runs.
            dictationController.awaitRecordPermission(
                target,
                route.serviceComponent,
                packageName,
                route.providerPackageVersion,
            )
            // The granted flag is read above, but the choice between proceeding and requesting is
            // left to decideNativeDictationPermission.
            when (decideNativeDictationPermission(permission)) {
                NativeDictationPermissionDecision.Proceed -> dictationController.onRecordPermission(true)
                NativeDictationPermissionDecision.RequestMicrophone ->
                    recordAudioPermission.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
            }
        }

        is DictationRoute.Unavailable ->
            notify("No speech service is available for the selected speech engine.")
    }
}
