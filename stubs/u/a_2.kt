// Stand-in for CameraX camera-pipe's Camera2CameraControlCompat (R8-renamed): a guards the options
// builder c; b guards the update signals d (the last update) and e (the update waiting for a
// session); a(session, cancelPrevious) pushes the built capture-request options to the session.
package u

import I.n_2
import camerax.ConfigBuilder
import s9.t_2
import y.m1_2
import y.n1_2

class a_2 {
    @JvmField
    val a = Any()

    @JvmField
    val b = Any()

    @JvmField
    val c = ConfigBuilder()

    @JvmField
    var d: t_2? = null

    @JvmField
    var e: t_2? = null

    fun a(session: n1_2?, cancelPrevious: Boolean): t_2 {
        val signal = t_2()
        val waiting: t_2?
        synchronized(b) {
            if (cancelPrevious) d?.P(n_2("Camera2CameraControl was updated with new options."))
            d = signal
            waiting = e
            e = if (session == null) signal else null
        }
        if (session != null) {
            val values = synchronized(a) { c.b.captureRequestParameters() }
            session.g(values, m1_2.CAMERA2_CAMERA_CONTROL).invokeOnCompletion { cause ->
                for (done in listOfNotNull(signal, waiting)) {
                    if (cause == null) done.deferred.complete(Unit) else done.P(cause)
                }
            }
        }
        return signal
    }
}
