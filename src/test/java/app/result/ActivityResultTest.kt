/*
 * Round-trips ActivityResult through a Parcel and reads it back with CREATOR. toString names
 * RESULT_OK symbolically, prints any other code as a plain number, and shows data=null when no
 * intent was written.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityResultTest {
    private fun roundTrip(result: ActivityResult): ActivityResult {
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        // Writing leaves the parcel's position at the end of the data, so it must be rewound
        // before createFromParcel can read the fields.
        parcel.setDataPosition(0)
        return ActivityResult.CREATOR.createFromParcel(parcel)
    }

    @Test
    fun readsBackCodeAndIntentOrNoIntent() {
        val back = roundTrip(ActivityResult(Intent("pick"), Activity.RESULT_OK))
        assertEquals("pick", back.data!!.action)
        assertEquals("ActivityResult{resultCode=RESULT_OK, data=Intent { act=pick }}", back.toString())
        assertEquals("ActivityResult{resultCode=7, data=null}", roundTrip(ActivityResult(null, 7)).toString())
    }
}
