// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: the Splitter strategies, kind 16 on a pattern (F4_2) and kind 17 on a
// character matcher, both held in b.
package com.google.android.gms.internal.firebase_auth_api

import camera.session.ComponentHolder
import text.SplittingIterator

class n1_2(private val kind: Int, marker: Boolean) : O8_2 {
    @JvmField
    var b: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun r(splitter: ComponentHolder, toSplit: String): Iterator<String> {
        if (kind == 17) return SplittingIterator(splitter, toSplit, b as (Char) -> Boolean)
        val matcher = (b as F4_2).pattern.matcher(toSplit)
        return object : SplittingIterator(splitter, toSplit, { false }) {
            override fun separatorStart(start: Int) = if (matcher.find(start)) matcher.start() else -1

            override fun separatorEnd(separatorPosition: Int) = matcher.end()
        }
    }
}
