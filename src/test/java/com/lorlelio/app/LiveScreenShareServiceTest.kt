/*
 * Checks that LiveScreenShareService, once started, runs in the foreground with its notification
 * on its own channel. It also checks that the notification's single action, delivered back as a
 * start command, makes the service stop itself and drop that notification.
 */
package com.lorlelio.app

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveScreenShareServiceTest {
    @Test
    fun ongoingNotificationUntilItsStopAction() {
        // startCommand(0, 1) passes flags 0 and start id 1; the stop intent later comes as start
        // id 2.
        val controller = Robolectric.buildService(LiveScreenShareService::class.java).create().startCommand(0, 1)
        val service = controller.get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(7412, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Sharing your screen", notification.extras.getString("android.title"))
        assertEquals("lorlelio_live_screen_share", notification.channelId)
        val channel = service.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(notification.channelId)
        assertEquals("Screen sharing", channel.name)
        // The Stop action sends the service its stop intent.
        val stop = shadowOf(notification.actions.single().actionIntent).savedIntent
        // savedIntent is the Intent the action's PendingIntent wraps, replayed here as the
        // service's next start command.
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(shadowOf(service).lastForegroundNotification)
    }
}
