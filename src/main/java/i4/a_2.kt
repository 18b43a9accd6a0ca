package i4

import android.app.Notification
import android.app.NotificationChannel

/** Outlined bubble calls (API 29+). */
object a_2 {
    /** A read conversation keeps its bubble but leaves the shade. */
    fun b(builder: Notification.BubbleMetadata.Builder): Notification.BubbleMetadata.Builder =
        builder.setSuppressNotification(true)

    fun o(channel: NotificationChannel) = channel.setAllowBubbles(true)
}
