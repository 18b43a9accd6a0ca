// Stand-in for play-services-basement's SafeParcelWriter: each field is an int header (id in the low
// 16 bits, size in the high 16 bits, or 0xFFFF there and the size in the next int) and its data.
package app.audio

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    @JvmStatic
    fun writeFieldHeader(parcel: Parcel, id: Int, size: Int) {
        if (size >= 0xFFFF) {
            parcel.writeInt(-0x10000 or id)
            parcel.writeInt(size)
        } else {
            parcel.writeInt((size shl 16) or id)
        }
    }

    @JvmStatic
    fun beginObjectHeader(parcel: Parcel, id: Int): Int {
        parcel.writeInt(-0x10000 or id)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    @JvmStatic
    fun finishObjectHeader(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

    /**
     * A null value always leaves the field out; SafeParcelWriter's methods take a writeNullIfNull
     * flag that writes an empty field instead.
     */
    private inline fun field(parcel: Parcel, id: Int, value: Any?, write: () -> Unit) {
        if (value == null) return
        val start = beginObjectHeader(parcel, id)
        write()
        finishObjectHeader(parcel, start)
    }

    @JvmStatic
    fun writeString(parcel: Parcel, id: Int, value: String?) = field(parcel, id, value) { parcel.writeString(value) }

    @JvmStatic
    fun writeStringArray(parcel: Parcel, id: Int, value: Array<String?>?) =
        field(parcel, id, value) { parcel.writeStringArray(value) }

    @JvmStatic
    fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) =
        field(parcel, id, value) { value!!.writeToParcel(parcel, flags) }

    @JvmStatic
    fun <T : Parcelable> writeTypedArray(parcel: Parcel, id: Int, value: Array<T?>?, flags: Int) =
        field(parcel, id, value) { parcel.writeTypedArray(value, flags) }
}
