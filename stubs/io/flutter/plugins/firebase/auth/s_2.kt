// Stand-in for the firebase_auth plugin's pigeon Result (R8-renamed): e answers success, c an error.
package io.flutter.plugins.firebase.auth

interface s_2 {
    fun e(result: Any?)

    fun c(error: Any?)
}
