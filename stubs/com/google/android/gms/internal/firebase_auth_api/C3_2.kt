// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: holds CharMatcher.none().
package com.google.android.gms.internal.firebase_auth_api

import text.NoneCharMatcher

object C3_2 {
    @JvmField
    val y = NoneCharMatcher.INSTANCE
}
