/*
 * Groups notification-channel calls in one place: a preparation step that does nothing, and a call
 * that switches a channel's vibration on.
 */
package B2

import android.app.NotificationChannel

/** Outlined notification-channel calls (API 26+). */
object NotificationChannels {
    /** Runs before a channel is built; there is nothing to prepare on these releases. */
    fun prepare() {}

    fun enableVibration(channel: NotificationChannel) = channel.enableVibration(true)
}
