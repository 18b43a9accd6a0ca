/*
 * Sets a fixed desired height of 640 on a bubble-metadata builder and returns that same builder,
 * so calls can be chained.
 */
package J0

import android.app.Notification

/** Outlined bubble call (API 29+): the height that showConversation gives its bubbles. */
object BubbleSize {
    fun setDesiredHeight(builder: Notification.BubbleMetadata.Builder): Notification.BubbleMetadata.Builder =
        builder.setDesiredHeight(640)
}
