// Stand-in for firebase_core's FlutterFirebaseCorePlugin: its context, and the custom auth domains
// recorded by app name when apps are initialised.
package app.firebase

import android.content.Context

class FirebaseInitializer(val applicationContext: Context) {
    companion object {
        @JvmStatic
        val installedPlugins: MutableMap<String, Any?> = HashMap()
    }
}
