// Stand-in for play-services-location's connected client: j() is its service, the location service
// proxy on the remote binder.
package locationservice

import android.os.IBinder
import android.os.IInterface

class LocationServiceClient(private val remote: IBinder) {
    fun j(): IInterface = LocationServiceProxy(remote)
}
