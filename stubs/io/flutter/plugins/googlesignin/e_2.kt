// Stand-in for the google_sign_in plugin's FlutterError (R8-renamed): an error code and message for Dart.
package io.flutter.plugins.googlesignin

class e_2(@JvmField val code: String, message: String?) : RuntimeException(message)
