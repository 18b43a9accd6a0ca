// Stand-in for the firebase_auth plugin's FlutterFirebaseAuthPluginException: the errors sent to
// Dart, as W5.C5_2 (the plugin's FlutterError) builds them.
package authbridge

import W5.C5_2

object AuthErrors {
    @JvmStatic
    fun noCurrentUser() = C5_2("NO_CURRENT_USER", "No user currently signed in.", null)

    @JvmStatic
    fun fromException(exception: Exception) = C5_2.c(exception)
}
