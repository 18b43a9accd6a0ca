package com.lorlelio.app

import android.app.Notification
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostUploadForegroundServiceTest {
    private fun notify(extras: Intent): Notification {
        val service = Robolectric.buildService(PostUploadForegroundService::class.java, extras).create().startCommand(0, 1).get()
        assertEquals(8417, shadowOf(service).lastForegroundNotificationId)
        return shadowOf(service).lastForegroundNotification
    }

    @Test
    fun progressWithACancelActionForItsJob() {
        val notification = notify(Intent().putExtra("progress", 120).putExtra("message", "m").putExtra("jobId", "j1"))
        assertEquals(99, notification.extras.getInt(Notification.EXTRA_PROGRESS))
        assertEquals("m", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("lorlelio_post_upload", notification.channelId)
        val cancel = shadowOf(notification.actions.single().actionIntent).savedIntent
        assertEquals("lorlelio://cancel-upload/j1", cancel.dataString)
        assertEquals(MainActivity::class.java.name, cancel.component!!.className)
    }

    @Test
    fun noCancelWithoutAJobAndAnUnknownProgressBar() {
        val notification = notify(Intent().putExtra("jobId", " "))
        assertTrue(notification.actions == null)
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE))
        assertEquals("Uploading post", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
