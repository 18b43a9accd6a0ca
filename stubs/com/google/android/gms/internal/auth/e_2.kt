// Stand-in for Play services' parcel helpers (obfuscated): b writes a parcelable or its absence, a
// reads one back.
package com.google.android.gms.internal.auth

import android.os.Parcel
import android.os.Parcelable

object e_2 {
    @JvmStatic
    fun b(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }

    @JvmStatic
    fun a(parcel: Parcel, creator: Parcelable.Creator<*>): Any? =
        if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}
