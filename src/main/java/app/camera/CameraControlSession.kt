/*
 * Links a camera control object to a session's lifecycle. b stores the session and, when it is
 * non-null, has sessionInfo register the control, pass it sessionConfig.d and request an update.
 * applyCaptureOptions writes every option of a ConfigHolder into the control's option store with
 * ALWAYS_OVERRIDE priority while holding cameraControl.a, then requests an update and returns it
 * as a future. reset fails any pending completers and calls sessionInfo.c again with the control.
 */
package app.camera

import I.n_2
import W5.r7_2
import p6.F_2
import s9.t_2
import t.A_2
import y.S1_2
import y.Z_2
import y.e1_2
import y.n1_2

class CameraControlSession(
    @JvmField val cameraControl: u.a_2,
    @JvmField val sessionConfig: S1_2,
    @JvmField val sessionInfo: Z_2
): e1_2 {
    /**
     * Null until b supplies a session; applyCaptureOptions passes the current value, which may
     * still be null.
     */
    @JvmField var session: n1_2?=null;

    // apply request options
    @Suppress("UNCHECKED_CAST")
    fun applyCaptureOptions(newRequestOptions: ConfigHolder): F_2 {
        synchronized(cameraControl.a) {
            for (option in newRequestOptions.c() as Set<*>) {
                option as O.g_2<Any>
                cameraControl.c.b.x(
                    option, O.Z_2.ALWAYS_OVERRIDE, newRequestOptions.h(option)
                )
            }
        }
        // The update is requested only after the lock is released, so it works from the options
        // just written.
        val updateFuture: t_2 = cameraControl.a(this.session, true)
        return T.g_2.e(r7_2.a(A_2(updateFuture, "addCaptureRequestOptions")));
    }
    override fun b(session: n1_2?) {
        this.session = session;
        if(session != null) {
            val info = sessionInfo
            info.c(cameraControl)
            info.a(cameraControl, sessionConfig.d)
            cameraControl.a(session, false)
        }
    }

    override fun reset() {
        synchronized(cameraControl.b) {
            // Each completer is read and set to null before it is failed, so it is failed only
            // once and later readers see null.
            if(cameraControl.d != null) {
                val completer = cameraControl.d
                cameraControl.d = null
                completer?.P(
                    n_2("The camera control has became inactive.")
                )
            }
            if(cameraControl.e != null) {
                val completer = cameraControl.e
                cameraControl.e = null
                completer?.P(
                    n_2("The camera control has became inactive.")
                )
            }
        }
        sessionInfo.c(cameraControl)
    }
}
