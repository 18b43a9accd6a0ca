// Stand-in for firebase-common's FirebaseApp: the apps initialised by name; a name is taken once.
package app.firebasecore

import android.content.Context

class FirebaseAppInstance private constructor(val name: String, val options: FirebaseConfig, val context: Context) {
    companion object {
        private val apps = HashMap<String, FirebaseAppInstance>()

        @JvmStatic
        fun initialize(options: FirebaseConfig, context: Context, name: String): Any = synchronized(apps) {
            // Looks the name up as given; FirebaseApp trims it first, so names differing only in
            // outer spaces clash there but not here.
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            FirebaseAppInstance(name, options, context.applicationContext ?: context).also { apps[name] = it }
        }
    }
}
