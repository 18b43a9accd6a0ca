// Stand-in for firebase-common's FirebaseApp.getInstance(name) (an R8 outline) and the apps it knows:
// the Firebase app (I6.h_2) of that name; none of that name is an error.
package apps

import I6.h_2

object AppInstances {
    val apps = HashMap<String, h_2>()

    @JvmStatic
    fun named(name: String): h_2 = apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
}
