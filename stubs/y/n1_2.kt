// Stand-in for CameraX camera2-pipe's UseCaseCameraRequestControl (obfuscated): g sets capture
// request parameters, m removes them, h sets them with the default type.
package y

import android.hardware.camera2.CaptureRequest
import kotlinx.coroutines.Deferred

interface n1_2 {
    fun g(values: Map<CaptureRequest.Key<*>, Any>, type: m1_2): Deferred<Unit>

    fun m(keys: List<CaptureRequest.Key<*>>, type: m1_2): Deferred<Unit>

    companion object {
        @JvmStatic
        fun h(control: n1_2, values: Map<CaptureRequest.Key<*>, Any>) = control.g(values, m1_2.DEFAULT)
    }
}
