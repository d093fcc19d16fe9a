/*
 * An OkHttp resolver that uses system DNS but fails the lookup when no addresses come back or when
 * any address fails isPublicAddress.
 */
package app.postr

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

internal object PublicInternetDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).let { addresses ->
            if (addresses.isEmpty() || addresses.any { !isPublicAddress(it) }) {
                throw UnknownHostException("Non-public destination")
            } else {
                addresses
            }
        }
}
