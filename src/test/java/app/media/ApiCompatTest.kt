/*
 * Checks that ApiCompat's answer and decline colour helpers each return the same CallStyle they
 * were given. It also checks that a notification built with that style carries both colours in its
 * extras, read back as the signed ints the extras store.
 */
package app.media

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiCompatTest {
    @Test
    fun colorsTheCallButtons() {
        val app = RuntimeEnvironment.getApplication()
        val intent = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        val style = Notification.CallStyle.forIncomingCall(Person.Builder().setName("Ana").build(), intent, intent)
        // Each helper returns its argument, so the two calls chain and the result is the original
        // style object.
        assertSame(style, ApiCompat.withAnswerColor(ApiCompat.withDeclineColor(style)))
        val extras = Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.ic_menu_call).setStyle(style).build().extras
        assertEquals(listOf(-15300545, -2937041), listOf(extras.getInt(Notification.EXTRA_ANSWER_COLOR), extras.getInt(Notification.EXTRA_DECLINE_COLOR)))
    }
}
