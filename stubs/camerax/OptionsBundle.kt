// Stand-in for CameraX's MutableOptionsBundle: options and their values in insertion order; x puts
// one (every priority used here overrides); the Camera2 interop options (whose token is a
// CaptureRequest.Key) read back as capture-request parameters.
package camerax

import O.Z_2
import O.a0_2
import O.g_2
import android.hardware.camera2.CaptureRequest

class OptionsBundle : a0_2 {
    /**
     * Options stay in insertion order, where CameraX's OptionsBundle keeps them in a TreeMap
     * sorted by option id.
     */
    private val values = LinkedHashMap<g_2<*>, Any?>()

    fun x(option: g_2<*>, priority: Z_2, value: Any?) {
        values[option] = value
    }

    fun clear() = values.clear()

    override fun c(): Set<g_2<*>> = values.keys

    override fun h(option: g_2<*>): Any? = values[option]

    fun captureRequestParameters(): Map<CaptureRequest.Key<*>, Any> =
        values.filter { it.key.token is CaptureRequest.Key<*> && it.value != null }
            .entries.associate { it.key.token as CaptureRequest.Key<*> to it.value!! }
}
