// Stand-in for the firebase_auth plugin's AuthPigeonFirebaseApp (R8-renamed): the Firebase app that
// Dart names.
package io.flutter.plugins.firebase.auth

class o_2(@JvmField val appName: String)
