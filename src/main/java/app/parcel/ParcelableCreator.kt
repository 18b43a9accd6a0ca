/*
 * Rebuilds three parcel types, chosen by kind. Each branch must read the fields in exactly the
 * order they were written. Any kind other than 1 or 18 is treated as an IntentSenderRequest, both
 * here and in newArray.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.result.ActivityResult
import app.result.IntentSenderRequest
import view.state.BaseViewState

/**
 * Reads back the app's parcels in the order they are written, by kind: 1 a BaseViewState with no
 * superclass state (EMPTY_STATE), 18 an ActivityResult, 19 an IntentSenderRequest.
 */
class ParcelableCreator<T>(val kind: Int) : Parcelable.ClassLoaderCreator<T> {
    override fun createFromParcel(source: Parcel): T = createFromParcel(source, null)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun createFromParcel(source: Parcel, loader: ClassLoader?): T = when (kind) {
        1 -> {
            // Only a null superclass state is accepted. Anything else throws IllegalStateException
            // instead of restoring a state that would be dropped.
            check(source.readParcelable<Parcelable>(loader) == null) { "superState must be null" }
            BaseViewState.EMPTY_STATE
        }
        18 -> {
            // The result code comes first, then an int flag. The Intent is read only when the flag
            // is non-zero, so a 0 flag gives a null data Intent.
            val resultCode = source.readInt()
            ActivityResult(if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source), resultCode)
        }
        else -> IntentSenderRequest(
            source.readParcelable(IntentSender::class.java.classLoader),
            source.readParcelable(Intent::class.java.classLoader), source.readInt(), source.readInt())
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        // The array's element type follows the same kind as createFromParcel, so a parcel array
        // holds the type this creator builds.
        1 -> arrayOfNulls<BaseViewState>(size)
        18 -> arrayOfNulls<ActivityResult>(size)
        else -> arrayOfNulls<IntentSenderRequest>(size)
    } as Array<T?>
}
