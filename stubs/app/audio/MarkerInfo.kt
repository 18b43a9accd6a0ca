// Stand-in for ML Kit's Barcode.Address: a SafeParcelable of an address type and its lines.
package app.audio

import android.os.Parcel
import app.parcel.SafeParcelable

class MarkerInfo(@JvmField val type: Int, @JvmField val lines: Array<String?>?) : SafeParcelable() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        val start = ParcelWriter.beginObjectHeader(out, 20293)
        ParcelWriter.writeFieldHeader(out, 1, 4)
        out.writeInt(type)
        ParcelWriter.writeStringArray(out, 2, lines)
        ParcelWriter.finishObjectHeader(out, start)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator<MarkerInfo>(24)
    }
}
