// Stand-in for play-services-location's LocationRequest: the priority and interval of the updates,
// as it goes into a parcel.
package request

import android.os.Parcel
import android.os.Parcelable

class LocationRequestData(@JvmField val priority: Int, @JvmField val intervalMillis: Long) : Parcelable {
    /**
     * Writes only these two fields; play-services' LocationRequest parcels many more.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(priority)
        dest.writeLong(intervalMillis)
    }

    override fun describeContents() = 0
}
