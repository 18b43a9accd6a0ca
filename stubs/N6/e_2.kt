// Stand-in for Firebase Auth's FirebaseUser (R8-renamed).
package N6

class e_2(@JvmField val uid: String, @JvmField val email: String?)
