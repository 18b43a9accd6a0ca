// Stand-in for geolocator's FusedLocationClient: its context, the client whose error callback gets
// the plugin's errors, the request code of its settings resolution and its location options.
// Location updates come from Play services, a service that is not here: starting them only keeps
// the options they were started with.
package location

import android.content.Context
import errors.ErrorCode

class FusedLocationTracker(@JvmField val context: Context) {
    @JvmField val callbacks = Callbacks()
    @JvmField var requestCode = 0
    @JvmField var locationOptions: Any? = null
    var startedOptions: Any? = null
        private set

    fun startLocationUpdates(options: Any?) {
        startedOptions = options
    }

    class Callbacks {
        @JvmField var errorCallback: ErrorCallback? = null
    }

    fun interface ErrorCallback {
        fun onError(errorCode: ErrorCode)
    }
}
