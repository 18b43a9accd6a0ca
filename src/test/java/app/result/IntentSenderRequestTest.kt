/*
 * Writes an IntentSenderRequest with a null sender to a Parcel and reads it back through CREATOR.
 * The null sender, the fill-in intent's action and both flag ints must come back in the order they
 * were written.
 */
package app.result

import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntentSenderRequestTest {
    @Test
    fun readsBackInTheWrittenOrder() {
        val parcel = Parcel.obtain()
        IntentSenderRequest(null, Intent("fill"), 3, 1).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = IntentSenderRequest.CREATOR.createFromParcel(parcel)
        assertNull(back.intentSender)
        assertEquals(listOf("fill", 3, 1), listOf(back.fillInIntent!!.action, back.flagsMask, back.flagsValues))
    }
}
