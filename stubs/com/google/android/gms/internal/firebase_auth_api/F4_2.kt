// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: JdkPattern, a regex wrapper.
package com.google.android.gms.internal.firebase_auth_api

import java.util.regex.Pattern

class F4_2(@JvmField val pattern: Pattern) {
    override fun toString(): String = pattern.toString()
}
