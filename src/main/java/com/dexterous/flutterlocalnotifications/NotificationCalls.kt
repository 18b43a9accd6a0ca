/*
 * Every member calls an API 26 notification method, so each may only run on API 26 or later.
 */
package com.dexterous.flutterlocalnotifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

/** Outlined notification-channel calls (API 26+) shared by the app's notification code. */
object NotificationCalls {
    /** The app's own message channel. */
    fun messageChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel("lorlelio_messages")

    /**
     * High importance lets the channel's notifications make sound and appear as heads-up.
     */
    fun highImportanceChannel(id: String, name: String) = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)

    /**
     * A channel's sound, vibration, badge and importance are fixed once the manager creates it, so
     * these calls must come before creation.
     */
    fun muteSound(channel: NotificationChannel) = channel.setSound(null, null)

    fun disableVibration(channel: NotificationChannel) = channel.enableVibration(false)

    /** The live screen-share and post-upload channels and their builders. */
    fun screenShareBuilder(context: Context) = Notification.Builder(context, "lorlelio_live_screen_share")

    /**
     * The builders' channel ids must match the ids of the channels made below.
     */
    fun uploadBuilder(context: Context) = Notification.Builder(context, "lorlelio_post_upload")

    /**
     * Low importance: these notifications show but make no sound.
     */
    fun screenShareChannel(name: String) = NotificationChannel("lorlelio_live_screen_share", name, NotificationManager.IMPORTANCE_LOW)

    fun uploadChannel(name: String) = NotificationChannel("lorlelio_post_upload", name, NotificationManager.IMPORTANCE_LOW)

    fun hideBadge(channel: NotificationChannel) = channel.setShowBadge(false)

    /**
     * A service started this way must call startForeground soon after it starts.
     */
    fun startForegroundService(context: Context, intent: Intent) = context.startForegroundService(intent)
}
