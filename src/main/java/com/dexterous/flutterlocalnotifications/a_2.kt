package com.dexterous.flutterlocalnotifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

/** Outlined notification-channel calls (API 26+) shared by the app's notification code. */
object a_2 {
    /** The app's own message channel, whose id the tree does not name; chosen here. */
    fun y(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel("lorlelio_messages")

    fun h(id: String, name: String) = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)

    fun o(channel: NotificationChannel) = channel.setSound(null, null)

    fun D(channel: NotificationChannel) = channel.enableVibration(false)

    /** The live screen-share and post-upload channels; their ids, not named in the tree, are chosen here. */
    fun a(context: Context) = Notification.Builder(context, "lorlelio_live_screen_share")

    fun b(context: Context) = Notification.Builder(context, "lorlelio_post_upload")

    fun g(name: String) = NotificationChannel("lorlelio_live_screen_share", name, NotificationManager.IMPORTANCE_LOW)

    fun z(name: String) = NotificationChannel("lorlelio_post_upload", name, NotificationManager.IMPORTANCE_LOW)

    fun A(channel: NotificationChannel) = channel.setShowBadge(false)

    fun u(context: Context, intent: Intent) = context.startForegroundService(intent)
}
