// Stand-in for the geolocator plugin's LocationMapper: a Location as the map Dart's Position is
// read from (only what the location has).
package app.location

import android.location.Location
import android.os.Build

object LocationCodec {
    @JvmStatic
    fun encode(location: Location): Map<String, Any?> {
        val position = HashMap<String, Any?>()
        position["latitude"] = location.latitude
        position["longitude"] = location.longitude
        position["timestamp"] = location.time
        position["is_mocked"] = location.isFromMockProvider
        if (location.hasAltitude()) position["altitude"] = location.altitude
        if (location.hasAccuracy()) position["accuracy"] = location.accuracy.toDouble()
        if (location.hasBearing()) position["heading"] = location.bearing.toDouble()
        if (location.hasSpeed()) position["speed"] = location.speed.toDouble()
        if (Build.VERSION.SDK_INT >= 26) {
            if (location.hasVerticalAccuracy()) position["altitude_accuracy"] = location.verticalAccuracyMeters.toDouble()
            if (location.hasBearingAccuracy()) position["heading_accuracy"] = location.bearingAccuracyDegrees.toDouble()
            if (location.hasSpeedAccuracy()) position["speed_accuracy"] = location.speedAccuracyMetersPerSecond.toDouble()
        }
        return position
    }
}
