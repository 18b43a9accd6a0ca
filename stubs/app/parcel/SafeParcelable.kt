// Stand-in for play-services-basement's AbstractSafeParcelable: a Parcelable written in the SafeParcel form.
package app.parcel

import android.os.Parcelable

abstract class SafeParcelable : Parcelable {
    override fun describeContents() = 0
}
