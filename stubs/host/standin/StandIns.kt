// Starts the loopback stand-ins for the app's servers (see StandInServer and Relay) once per JVM and
// points the app's settings for fixed addresses at them, so that no test or run reaches a public or
// fixed address. The TLS server's certificate (for 127.0.0.1 and HOST) is trusted through the JVM's
// trust store setting, a file written under target/; Citrine, a relay app on the phone reached over
// plain ws, gets a relay of its own without TLS. Blossom servers, which the app takes only by name,
// are reached under HOST through TunnelProxy, set as the JVM's https proxy.
package standin

import android.app.Application
import android.content.pm.PackageManager
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

object StandIns {
    /**
     * A name the certificate also covers (the reserved .test domain), for code that refuses IP hosts,
     * such as Blossom server lists. Clients reach it through [proxy]: the app's PublicInternetDns
     * refuses loopback, while IP literals (the relay URLs below, the proxy's address) never go
     * through a Dns.
     */
    const val HOST = "standin.test"

    /** The https proxy of this JVM: tunnels to [HOST] only, which it takes for 127.0.0.1. */
    val proxy: TunnelProxy by lazy { TunnelProxy(HOST, InetAddress.getByName("127.0.0.1")) }

    private val password = "standin".toCharArray()

    /** The TLS server: wss relay, Blossom, web pages. */
    val server: StandInServer by lazy {
        val certificate = HeldCertificate.Builder()
            .commonName("stand-in")
            .addSubjectAlternativeName("127.0.0.1")
            .addSubjectAlternativeName(HOST)
            .build()
        trust(certificate.certificate)
        StandInServer(HandshakeCertificates.Builder().heldCertificate(certificate).build())
    }

    /** The plain-ws relay that stands where Citrine listens. */
    val citrine: StandInServer by lazy { StandInServer(tls = null, relayName = "Stand-in Citrine") }

    /**
     * Starts both servers (once) and sets the system properties the app reads for its fixed
     * addresses. Call it before the app's classes are first used: they read the properties once.
     */
    @Synchronized
    fun start(): StandInServer {
        // The JDK reads http.nonProxyHosts for https connections as well, since there is no
        // https.nonProxyHosts. This one setting is what keeps the loopback relays and pages off
        // the proxy.
        mapOf(
            "postr.discoveryRelays" to server.relayUrl,
            "postr.mentionSearchRelays" to server.relayUrl,
            "postr.defaultPublishRelays" to server.relayUrl,
            "postr.blossomServers" to server.url.replace("127.0.0.1", HOST),
            "postr.citrineRelay" to citrine.relayUrl,
            // Names go through the proxy; loopback addresses (relays, Citrine, pages) stay direct.
            "https.proxyHost" to "127.0.0.1",
            "https.proxyPort" to proxy.port.toString(),
            "http.nonProxyHosts" to "localhost|127.*|[::1]",
        ).forEach { (key, value) -> System.setProperty(key, value) }
        return server
    }

    /** Empties both servers (between tests). */
    fun reset() {
        server.reset()
        citrine.reset()
    }

    // Adds the certificate to this JVM's trust store file (another class loader's stand-ins may have
    // written one already) and makes it the JVM's trust store; the default trust managers read the
    // setting whenever a client is built.
    private fun trust(certificate: X509Certificate) {
        val file = File("target/standin-truststore-${ProcessHandle.current().pid()}.p12").absoluteFile
        val store = KeyStore.getInstance("PKCS12")
        if (file.exists()) file.inputStream().use { store.load(it, password) } else store.load(null, null)
        store.setCertificateEntry("standin-${store.size()}", certificate)
        file.parentFile.mkdirs()
        file.outputStream().use { store.store(it, password) }
        file.deleteOnExit()
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", String(password))
    }
}

/**
 * The Application of Robolectric tests and runs (robolectric.properties): it starts the stand-ins
 * before any app code can read the settings they set, and creates the manifest's content providers.
 */
class StandInsApplication : Application() {
    init {
        StandIns.start()
    }

    // The system creates the manifest's <provider>s as the process starts; Robolectric 4.18 does not
    // (AndroidTestEnvironment installs them only when its installContentProviders flag is set, and
    // nothing sets it) and creates one only once its authority is resolved. Resolving them here, as
    // the process starts, lets androidx.startup's InitializationProvider initialise WorkManager from
    // the manifest's meta-data, as on a device.
    override fun onCreate() {
        super.onCreate()
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }
}
