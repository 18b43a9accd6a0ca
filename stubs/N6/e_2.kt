// Stand-in for Firebase Auth's FirebaseUser (R8-renamed): with the name of its Firebase app.
package N6

class e_2(@JvmField val uid: String, @JvmField val email: String?, @JvmField val appName: String = "[DEFAULT]")
