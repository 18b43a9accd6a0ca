/*
 * Wraps two bubble setters, each as a single call that is always passed true.
 */
package i4

import android.app.Notification
import android.app.NotificationChannel

/** Outlined bubble calls (API 29+). */
object BubbleCalls {
    /** A read conversation keeps its bubble but leaves the shade. */
    fun suppressNotification(builder: Notification.BubbleMetadata.Builder): Notification.BubbleMetadata.Builder =
        builder.setSuppressNotification(true)

    /**
     * The channel object is changed in place; the setting takes effect once the channel is passed
     * to the notification manager.
     */
    fun allowBubbles(channel: NotificationChannel) = channel.setAllowBubbles(true)
}
