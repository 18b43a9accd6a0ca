// Stand-in for an R8-merged class under a Play services package name; here CameraX Recorder's
// audio-source callback, holding its error consumer (b) and its recorder (c); Play Core's review
// manager, holding its handler (c); and (kind 14) the Recorder's callback of a configured video
// encoder session, which keeps the outcome; and the cancel handle of an editor job, whose invoke
// runs the job's cancel action (b).
package com.google.android.gms.internal.firebase_auth_api

import com.google.common.util.concurrent.FutureCallback
import events.Callback

class f(@JvmField val b: Any?, @JvmField val c: Any?) : FutureCallback<Any?>, Callback {
    var outcome: Any? = null

    constructor(kind: Int, b: Any?, c: Any?) : this(b, c)

    constructor(cancel: Callback) : this(cancel, null)

    override fun invoke(): Any? = (b as Callback).invoke()

    override fun onSuccess(result: Any?) {
        outcome = result
    }

    override fun onFailure(t: Throwable) {
        outcome = t
    }
}
