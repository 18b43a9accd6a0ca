// Stand-in for a CameraX camera-pipe capture request (R8-renamed): its parameters and d, the
// deferred result that the request's caller waits on.
package y

import android.hardware.camera2.CaptureRequest
import kotlinx.coroutines.CompletableDeferred

class T0_2(@JvmField val values: Map<CaptureRequest.Key<*>, Any>, @JvmField val d: CompletableDeferred<Any?>)
