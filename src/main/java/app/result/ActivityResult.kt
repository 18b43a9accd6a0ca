/*
 * A Parcelable pair of an activity result code and an optional Intent, with a readable toString.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableCreator

class ActivityResult(val data: Intent?, val resultCode: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * RESULT_OK and RESULT_CANCELED print by name, and other codes print as numbers, so 5 gives
     * resultCode=5.
     */
    override fun toString(): String {
        return "ActivityResult{" +
                "resultCode=" +
                when (resultCode) {
                    Activity.RESULT_OK -> "RESULT_OK"
                    Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                    else -> "$resultCode"
                } +
                ", data=" + data +
                '}'
    }

    /**
     * Writes the code, then a 1 or 0 presence marker, then the Intent only when present; a reader
     * must take these in the same order.
     */
    override fun writeToParcel(dest: Parcel, parcelableFlags: Int) {
        dest.writeInt(resultCode)
        if (data != null) {
            dest.writeInt(1)
            data.writeToParcel(dest, parcelableFlags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = ParcelableCreator(18)
    }
}
