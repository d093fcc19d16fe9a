/*
 * Queries the package manager and secure settings to describe the device's speech recognition
 * setup and turns it into a DictationRoute. discover combines the system-selected service, the
 * default speech activity and the exported RecognitionService list into a DictationRouteInput and
 * hands it to decideDictationRoute. selectedService, eligibleServices and packageVersion are also
 * called by the dictation platform on each capture-mode check. Nothing is cached, so every call
 * reflects what is installed at that moment.
 */
package app.postr

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import androidx.core.content.pm.PackageInfoCompat

/**
 * Finds the speech engines installed on the device and picks the dictation route through
 * decideDictationRoute. Services are named by their flattened component ("package/class").
 */
internal class AndroidDictationProvider(private val context: Context) {
    /**
     * Each call queries afresh and passes cachedRoute as null, so no earlier route affects the
     * decision.
     */
    fun discover(): DictationRoute {
        val services = eligibleServices()
        val selected = selectedService()
        // The resolver screen ("android") stands in when several speech screens have no default.
        val recognitionActivityPackage = context.packageManager
            .resolveActivity(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName?.takeIf { it != "android" }
        // The provider is the package of the system's selected service, else the one holding the
        // default speech screen, else the first package offering a service.
        val providerPackage = selected?.substringBefore('/')
            ?: recognitionActivityPackage
            ?: services.firstOrNull()?.substringBefore('/')
            ?: ""
        // When no service and no speech screen exist, providerPackage is empty, which gives
        // version -1 and providerActivityAvailable false without querying activities.
        return decideDictationRoute(
            DictationRouteInput(
                providerPackage = providerPackage,
                // -1 marks an unknown version; native capture then stays unavailable.
                providerPackageVersion = packageVersion(providerPackage) ?: -1L,
                selectedService = selected,
                eligibleServices = services,
                providerActivityAvailable = providerPackage.isNotEmpty() &&
                    context.packageManager.queryIntentActivities(providerRecognitionIntent(providerPackage), 0).isNotEmpty(),
                recognitionActivityPackage = recognitionActivityPackage,
                cachedRoute = null,
            ),
        )
    }

    /**
     * The recognition service chosen in the system settings, or null when none is set or the
     * setting cannot be read.
     */
    fun selectedService(): String? =
        runCatching { Settings.Secure.getString(context.contentResolver, "voice_recognition_service") }
            .getOrNull()
            ?.let(ComponentName::unflattenFromString)
            ?.flattenToString()

    /**
     * Exported RecognitionService implementations, in the order the package manager lists them.
     */
    fun eligibleServices(): Set<String> =
        context.packageManager.queryIntentServices(Intent(RecognitionService.SERVICE_INTERFACE), 0)
            .mapNotNull { it.serviceInfo }
            .filter { it.exported }
            .mapTo(LinkedHashSet()) { ComponentName(it.packageName, it.name).flattenToString() }

    /**
     * The installed version code of the package, or null when it is not installed.
     */
    fun packageVersion(packageName: String): Long? =
        runCatching { PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0)) }
            .getOrNull()
}

/**
 * Opens the speech screen (RecognizerIntent) of the given engine package.
 */
internal fun providerRecognitionIntent(providerPackage: String): Intent =
    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .setPackage(providerPackage)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
