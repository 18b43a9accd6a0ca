/*
 * Makes a bubble-metadata builder from the pending intent the bubble opens and the icon it shows.
 */
package Q4

import android.app.Notification
import android.app.PendingIntent
import android.graphics.drawable.Icon

/** Outlined bubble call (API 30+). */
object BubbleBuilder {
    fun create(intent: PendingIntent, icon: Icon) = Notification.BubbleMetadata.Builder(intent, icon)
}
