// Stand-in for the firebase_auth plugin's PigeonParser (R8-renamed): g gives a user's details for Dart.
package W5

import N6.e_2

object E5_2 {
    @JvmStatic
    fun g(user: e_2): Any = mapOf("uid" to user.uid, "email" to user.email)
}
