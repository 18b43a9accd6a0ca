/*
 * Starts PostUploadForegroundService with chosen start extras and checks the foreground
 * notification it posts with id 8417.
 */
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
    /**
     * Each call builds a fresh service whose start intent carries the given extras.
     */
    private fun notify(extras: Intent): Notification {
        val service = Robolectric.buildService(PostUploadForegroundService::class.java, extras).create().startCommand(0, 1).get()
        assertEquals(8417, shadowOf(service).lastForegroundNotificationId)
        return shadowOf(service).lastForegroundNotification
    }

    @Test
    fun noCancelWithoutAJobAndAnUnknownProgressBar() {
        // A blank jobId gives a notification with no actions, an indeterminate progress bar and
        // the default text.
        val notification = notify(Intent().putExtra("jobId", " "))
        assertTrue(notification.actions == null)
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE))
        assertEquals("Uploading post", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
