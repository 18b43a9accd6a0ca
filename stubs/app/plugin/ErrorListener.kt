// Stand-in for the geolocator plugin's ErrorCallback: told of a failed location request.
package app.plugin

import app.geolocation.LocationError

fun interface ErrorListener {
    fun onError(error: LocationError)
}
