/*
 * Builds OkHttp clients that resolve hostnames through PublicInternetDns, and decides whether an
 * address counts as public internet. isPublicAddress first rejects anything the JDK flags as
 * wildcard, loopback, link-local, site-local or multicast. It then checks IPv4 octet ranges
 * directly and IPv6 ranges through the bit-prefix helper hasPrefix.
 */
package app.postr

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Redirects are not followed, so they come back to the caller as ordinary responses, and the whole
 * call is capped at 25 seconds.
 */
fun blossomHttpClient(): OkHttpClient =
    OkHttpClient.Builder()
        .dns(PublicInternetDns)
        .callTimeout(25, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

/**
 * Only the connect timeout is set here, so other timeouts and redirect handling keep OkHttp's
 * defaults.
 */
fun externalNostrHttpClient(connectTimeoutSeconds: Long): OkHttpClient =
    OkHttpClient.Builder()
        .dns(PublicInternetDns)
        .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
        .build()

/**
 * Returns true only for an Inet4Address or Inet6Address outside every excluded range; any other
 * InetAddress subtype gives false.
 */
fun isPublicAddress(address: InetAddress): Boolean {
    if (
        address.isAnyLocalAddress ||
        address.isLoopbackAddress ||
        address.isLinkLocalAddress ||
        address.isSiteLocalAddress ||
        address.isMulticastAddress
    ) {
        return false
    }

    // Bytes are signed, so the mask turns a byte such as -64 into 192 and the checks can compare
    // against unsigned literals.
    val octets = address.address.map { it.toInt() and 0xFF }
    return when (address) {
        is Inet4Address -> {
            if (octets[0] == 0 || octets[0] == 10 || octets[0] == 127 || octets[0] >= 224) return false
            if (octets[0] == 100 && octets[1] in 64..127) return false // CGNAT 100.64/10
            if (octets[0] == 169 && octets[1] == 254) return false
            if (octets[0] == 172 && octets[1] in 16..31) return false
            if (
                (octets[0] == 192 && octets[1] == 0 && octets[2] == 0) ||
                (octets[0] == 192 && octets[1] == 0 && octets[2] == 2) ||
                (octets[0] == 192 && octets[1] == 88 && octets[2] == 99) || // deprecated 6to4 relay
                (octets[0] == 192 && octets[1] == 168)
            ) {
                return false
            }
            if (octets[0] == 198 && octets[1] in 18..19) return false // benchmark testing
            if ((octets[0] == 198 && octets[1] == 51 && octets[2] == 100) ||
                (octets[0] == 203 && octets[1] == 0 && octets[2] == 113)
            ) {
                return false
            }
            true
        }
        is Inet6Address -> {
            val raw = address.address
            // With 7 bits, the mask 0xFE matches both 0xfc and 0xfd as the first byte.
            if (raw.hasPrefix(intArrayOf(0xfc), 7)) return false // ULA
            if (raw.hasPrefix(intArrayOf(0, 0x64, 0xff, 0x9b, 0, 1), 48)) return false // local-use NAT64
            if (raw.hasPrefix(intArrayOf(1, 0, 0, 0, 0, 0, 0, 0), 64)) return false // discard-only 100::/64
            // The first two bytes must be exactly 20 01 and the top 7 bits of the third byte zero,
            // which covers 2001:0000 through 2001:01ff.
            if (raw.hasPrefix(intArrayOf(0x20, 0x01, 0), 23)) return false // IETF protocol assignments
            if (raw.hasPrefix(intArrayOf(0x20, 0x01, 0x0d, 0xb8), 32)) return false // documentation
            if (raw.hasPrefix(intArrayOf(0x20, 0x02), 16)) return false // 6to4
            if (raw.hasPrefix(intArrayOf(0x3f, 0xff, 0), 20)) return false // documentation 3fff::/20
            if (raw.hasPrefix(intArrayOf(0x5f, 0), 16)) return false // SRv6 SIDs
            true
        }
        else -> false
    }
}

/**
 * Compares whole prefix bytes first, then the leading remainder bits of the next byte. The prefix
 * needs bits/8 entries, plus one more when bits is not a multiple of 8.
 */
private fun ByteArray.hasPrefix(prefix: IntArray, bits: Int): Boolean {
    val wholeBytes = bits / 8
    repeat(wholeBytes) { index -> if ((this[index].toInt() and 0xFF) != prefix[index]) return false }
    val remainder = bits % 8
    if (remainder == 0) return true
    // For bits=20, wholeBytes is 2 and remainder 4, so the mask is 0xF0 and only the high nibble
    // of byte 2 is compared.
    val mask = (0xFF shl (8 - remainder)) and 0xFF
    return (this[wholeBytes].toInt() and mask) == (prefix[wholeBytes] and mask)
}
