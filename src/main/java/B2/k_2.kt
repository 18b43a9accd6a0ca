package B2

import android.app.NotificationChannel

/** Outlined notification-channel calls (API 26+). */
object k_2 {
    /** Runs before a channel is built; there is nothing to prepare on these releases. */
    fun o() {}

    fun p(channel: NotificationChannel) = channel.enableVibration(true)
}
