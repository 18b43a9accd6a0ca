// Stand-in for play-services-basement's BackgroundDetector.BackgroundStateChangeListener (obfuscated
// member name a): told whether the app went to the background.
package com.google.android.gms.common.api.internal

fun interface b_2 {
    fun a(background: Boolean)
}
