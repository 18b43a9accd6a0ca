// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: CharMatcher.is(c), the same as text.SingleCharMatcher.
package com.google.android.gms.internal.firebase_auth_api

typealias d3_2 = text.SingleCharMatcher
