// Stand-in for the firebase_auth plugin's FlutterFirebaseAuthPlugin: c removes its auth listeners;
// A is its static cache of credentials.
package io.flutter.plugins.firebase.auth

class d_2 {
    val listeners = ArrayList<Any?>()

    fun c() {
        listeners.clear()
    }

    companion object {
        @JvmField
        val A: MutableMap<Int, Any?> = HashMap()
    }
}
