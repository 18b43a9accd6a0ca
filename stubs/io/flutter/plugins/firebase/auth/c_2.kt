// Stand-in for Guava, as shaded (obfuscated) in the firebase_auth plugin: a Splitter strategy on a
// character matcher, held in b.
package io.flutter.plugins.firebase.auth

class c_2(@JvmField var b: Any?, private val kind: Int)
