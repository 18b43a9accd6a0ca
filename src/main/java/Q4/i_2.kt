package Q4

import android.app.Notification
import android.app.PendingIntent
import android.graphics.drawable.Icon

/** Outlined bubble call (API 30+). */
object i_2 {
    fun d(intent: PendingIntent, icon: Icon) = Notification.BubbleMetadata.Builder(intent, icon)
}
