// Stand-in for CameraX's CameraX (R8-renamed), with no camera hardware behind it: d is its camera
// executor; c the application context once initialised.
package I

import android.content.Context
import java.util.concurrent.Executor

class A_2(@JvmField val d: Executor) {
    @JvmField
    var c: Context? = null
}
