// Stands in for the device's connectivity service where Robolectric's ShadowConnectivityManager
// stops short: the device is online on a validated internet connection, and, as Android does, a
// callback registered for the default network hears at once of that network, its capabilities and
// that it isn't blocked (Robolectric's shadow only records the callback). WorkManager's network
// constraint waits for exactly these calls. Installed for every test by robolectric.properties.
package standin

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

@Implements(ConnectivityManager::class)
class OnlineConnectivity : ShadowConnectivityManager() {
    @Implementation
    override fun registerDefaultNetworkCallback(callback: ConnectivityManager.NetworkCallback) =
        registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))

    @Implementation
    override fun registerDefaultNetworkCallback(callback: ConnectivityManager.NetworkCallback, handler: Handler) {
        super.registerDefaultNetworkCallback(callback, handler)
        val network = activeNetwork ?: return
        // These capabilities are fixed (Wi-Fi, validated and unmetered) whatever network the
        // shadow reports as active, whereas Android delivers the real capabilities of the default
        // network.
        val capabilities = NetworkCapabilities.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED)
            .build()
        handler.post {
            callback.onAvailable(network)
            callback.onCapabilitiesChanged(network, capabilities)
            callback.onBlockedStatusChanged(network, false)
        }
    }
}
