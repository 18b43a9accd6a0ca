// Stand-in for geolocator's FusedLocationClient location callback: its context and the client whose
// error callback gets the plugin's errors.
package location

import android.content.Context
import errors.ErrorCode

class FusedLocationTracker(@JvmField val context: Context) {
    @JvmField val callbacks = Callbacks()

    class Callbacks {
        @JvmField var errorCallback: ErrorCallback? = null
    }

    fun interface ErrorCallback {
        fun onError(errorCode: ErrorCode)
    }
}
