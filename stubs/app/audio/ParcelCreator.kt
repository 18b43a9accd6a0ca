// Stand-in for the SafeParcelable creators of ML Kit's barcode values, with play-services-basement's
// SafeParcelReader: reads the fields that ParcelWriter wrote, by id, and builds the value of its kind
// (18 AudioEditorBundle, 19 SongMetadata, 20 LabeledAudioMarker, 21 GeoPoint, 22 ProfileInfo,
// 23 ErrorInfo, 24 MarkerInfo). An unknown id is skipped.
package app.audio

import android.os.Parcel
import android.os.Parcelable

class ParcelCreator<T>(private val kind: Int) : Parcelable.Creator<T> {
    private fun end(parcel: Parcel, header: Int): Int {
        val size = if (header and -0x10000 != -0x10000) header ushr 16 else parcel.readInt()
        return parcel.dataPosition() + size
    }

    private fun read(parcel: Parcel, id: Int): Any? = when (kind) {
        18 -> when (id) {
            1 -> ProfileInfo.CREATOR.createFromParcel(parcel)
            4 -> parcel.createTypedArray(ErrorInfo.CREATOR)
            5 -> parcel.createTypedArray(LabeledAudioMarker.CREATOR)
            6 -> parcel.createStringArray()
            7 -> parcel.createTypedArray(MarkerInfo.CREATOR)
            else -> parcel.readString()
        }
        20, 23 -> if (id == 1) parcel.readInt() else parcel.readString()
        21 -> parcel.readDouble()
        24 -> if (id == 1) parcel.readInt() else parcel.createStringArray()
        else -> parcel.readString()
    }

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T {
        // The object header's id is never checked; SafeParcelReader throws a ParseException when
        // it is not 20293.
        val end = end(parcel, parcel.readInt())
        val f = HashMap<Int, Any?>()
        while (parcel.dataPosition() < end) {
            val header = parcel.readInt()
            val next = end(parcel, header)
            // Field sizes go unchecked; SafeParcelReader throws when an int or double field is not
            // 4 or 8 bytes.
            f[header and 0xFFFF] = read(parcel, header and 0xFFFF)
            parcel.setDataPosition(next)
        }
        parcel.setDataPosition(end)
        val s = { id: Int -> f[id] as String? }
        val n = { id: Int -> f[id] as Int? ?: 0 }
        return when (kind) {
            18 -> AudioEditorBundle(f[1] as ProfileInfo?, s(2), s(3), f[4] as Array<ErrorInfo>?,
                f[5] as Array<LabeledAudioMarker>?, f[6] as Array<String>?, f[7] as Array<MarkerInfo>?)
            19 -> SongMetadata(s(1), s(2), s(3), s(4), s(5), s(6), s(7), s(8), s(9), s(10), s(11), s(12), s(13), s(14))
            20 -> LabeledAudioMarker(n(1), s(2), s(3), s(4))
            21 -> GeoPoint(f[1] as Double? ?: 0.0, f[2] as Double? ?: 0.0)
            22 -> ProfileInfo(s(1), s(2), s(3), s(4), s(5), s(6), s(7))
            23 -> ErrorInfo(n(1), s(2))
            else -> MarkerInfo(n(1), f[2] as Array<String?>?)
        } as T
    }

    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(
        when (kind) {
            18 -> AudioEditorBundle::class.java
            19 -> SongMetadata::class.java
            20 -> LabeledAudioMarker::class.java
            21 -> GeoPoint::class.java
            22 -> ProfileInfo::class.java
            23 -> ErrorInfo::class.java
            else -> MarkerInfo::class.java
        }, size
    ) as Array<T?>
}
