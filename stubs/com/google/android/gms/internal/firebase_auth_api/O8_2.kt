// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: Splitter.Strategy.
package com.google.android.gms.internal.firebase_auth_api

import camera.session.ComponentHolder

interface O8_2 {
    fun r(splitter: ComponentHolder, toSplit: String): Iterator<String>
}
