// Stand-in for Firebase's FirebaseInstallationsRegistrar: its component factory (R8's a), making
// the installations service.
package com.google.firebase.installations

import O6.c_2

object FirebaseInstallationsRegistrar {
    /**
     * Ignores the container; Firebase's factory reads its app from it.
     */
    @JvmStatic
    fun a(container: c_2): Any? = FirebaseInstallations()
}
