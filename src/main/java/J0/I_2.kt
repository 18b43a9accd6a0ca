package J0

import android.app.Notification

/** Outlined bubble call (API 29+): the height that showConversation gives its bubbles. */
object I_2 {
    fun b(builder: Notification.BubbleMetadata.Builder): Notification.BubbleMetadata.Builder =
        builder.setDesiredHeight(640)
}
