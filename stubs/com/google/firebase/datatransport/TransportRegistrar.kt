// Stand-in for Firebase's TransportRegistrar: its component factories (R8's a, b and c), each making
// a transport factory (for the CCT and the legacy destinations; no transport backend here).
package com.google.firebase.datatransport

import O6.c_2
import com.google.android.datatransport.TransportFactory

object TransportRegistrar {
    /**
     * Container ignored; Firebase builds each factory from TransportRuntime.
     */
    @JvmStatic
    fun a(container: c_2): Any? = TransportFactory()

    @JvmStatic
    fun b(container: c_2): Any? = TransportFactory()

    @JvmStatic
    fun c(container: c_2): Any? = TransportFactory()
}
