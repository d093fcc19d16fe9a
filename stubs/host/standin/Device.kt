// Stands in for two things Android itself does for an app and Robolectric leaves out: it creates the
// manifest's start-up provider when the process starts (androidx.startup's InitializationProvider,
// which initialises WorkManager; Robolectric creates manifest providers only when one is asked for),
// and it tells each network callback about the current network as soon as the callback is
// registered (Robolectric's ConnectivityManager calls none, so work that needs a network, such as
// the app's publishing, would wait for ever).
package standin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

object Device {
    /** Runs the manifest's start-up provider, once per sandbox as once per process. */
    fun start() {
        if (!WorkManager.isInitialized()) Robolectric.setupContentProvider(InitializationProvider::class.java, "app.postr.androidx-startup")
    }

    /** Tells every network callback registered so far that the device is on a working Wi-Fi network. */
    fun announceNetwork(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork ?: return
        val capabilities = ShadowNetworkCapabilities.newInstance().also { wifi ->
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            listOf(
                NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
                NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED, NetworkCapabilities.NET_CAPABILITY_FOREGROUND,
                NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
            ).forEach { shadowOf(wifi).addCapability(it) }
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { callback ->
            callback.onBlockedStatusChanged(network, false)
            callback.onCapabilitiesChanged(network, capabilities)
        }
    }
}
