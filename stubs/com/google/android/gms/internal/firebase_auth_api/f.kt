// Stand-in for an R8-merged class under a Play services package name; here CameraX Recorder's
// audio-source callback, holding its error consumer (b) and its recorder (c); Play Core's review
// manager, holding its handler (c); and (kind 14) the Recorder's callback of a configured video
// encoder session, which keeps the outcome.
package com.google.android.gms.internal.firebase_auth_api

import com.google.common.util.concurrent.FutureCallback

class f(@JvmField val b: Any?, @JvmField val c: Any?) : FutureCallback<Any?> {
    var outcome: Any? = null

    constructor(kind: Int, b: Any?, c: Any?) : this(b, c)

    override fun onSuccess(result: Any?) {
        outcome = result
    }

    override fun onFailure(t: Throwable) {
        outcome = t
    }
}
