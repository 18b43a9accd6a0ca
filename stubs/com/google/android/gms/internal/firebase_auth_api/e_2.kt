// Stand-in for Google datatransport's ClientMetrics.Builder under an obfuscated name: b the app
// namespace, c the time window, d the log sources, e the global metrics; and (kind 13) Media3's
// PgsParser, whose decoding is the library's and no job here.
package com.google.android.gms.internal.firebase_auth_api

class e_2() : subtitle.SubtitleDecoder {
    constructor(kind: Int) : this()

    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = ArrayList<Any?>()
    @JvmField var e: Any? = null
}
