// Stand-in for geolocator's location service check: whether the device's location is on.
package location

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

object LocationServiceCheck {
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(LocationManager::class.java)!!)
}
