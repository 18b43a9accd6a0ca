/*
 * Turns a network's NetworkCapabilities into the list of connection-type names the Dart side
 * reads. The static function needs no manager, so it works on capabilities from any source.
 */
package app.media

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The connectivity check's device side: the ConnectivityManager and the names of a network's kinds. */
class ConnectivityHelper(@JvmField val manager: ConnectivityManager) {
    companion object {
        /**
         * The kinds of the network with [capabilities], as Dart names them: "none" without internet
         * access, "other" for internet over none of the named transports.
         */
        @JvmStatic
        fun connectionTypes(capabilities: NetworkCapabilities?): List<String> {
            // A null capabilities object, or one without the internet capability, gives exactly
            // ["none"], even when a transport such as Wi-Fi is present.
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return listOf("none")
            }
            val types = ArrayList<String>()
            // Each transport is tested on its own, so one network can give several names in this
            // fixed order, e.g. Wi-Fi under a VPN gives ["wifi", "vpn"].
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) types.add("wifi")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth")
            // "other" is added only when the network has internet but none of the five transports
            // matched, so the list is never empty.
            if (types.isEmpty()) types.add("other")
            return types
        }
    }
}
