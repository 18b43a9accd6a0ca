package com.dexterous.flutterlocalnotifications

import android.app.NotificationChannel
import android.app.NotificationManager

/** Outlined notification-channel calls (API 26+) shared by the app's notification code. */
object a_2 {
    /** The app's own message channel, whose id the tree does not name; chosen here. */
    fun y(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel("lorlelio_messages")

    fun h(id: String, name: String) = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)

    fun o(channel: NotificationChannel) = channel.setSound(null, null)

    fun D(channel: NotificationChannel) = channel.enableVibration(false)
}
