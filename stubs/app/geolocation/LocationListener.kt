// Stand-in for the geolocator plugin's PositionChangedCallback: handed each position.
package app.geolocation

import android.location.Location

fun interface LocationListener {
    fun onLocation(location: Location)
}
