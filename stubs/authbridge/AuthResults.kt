// Stand-in for the firebase_auth plugin's PigeonParser.parseTokenResult: the ID token as Dart gets it.
package authbridge

import com.google.firebase.auth.GetTokenResult

object AuthResults {
    @JvmStatic
    fun tokenResult(result: GetTokenResult): Any = mapOf("token" to result.token)
}
