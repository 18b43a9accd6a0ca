package com.lorlelio.app

import B2.NotificationChannels
import compat.ForegroundCompat
import app.audio.LocaleContext
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.dexterous.flutterlocalnotifications.NotificationCalls

/**
 * Foreground service that shows an ongoing notification with a stop action
 * while a live screen share runs. Stopped by the stop action or a stop intent.
 */
class LiveScreenShareService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop intent removes the notification and ends the service before any notification is
        // built.
        if (intent?.action == ACTION_STOP) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }

        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of stacking a
        // new one.
        val appIntent = Intent(this, MainActivity::class.java).apply {
            setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val contentPendingIntent = PendingIntent.getActivity(
            this,
            0,
            appIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Request codes 0 and 1 keep the content and stop PendingIntents apart under
        // FLAG_UPDATE_CURRENT.
        val stopPendingIntent = PendingIntent.getService(
            this,
            1,
            Intent(this, LiveScreenShareService::class.java).apply { action = ACTION_STOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = notificationBuilder()
            .setSmallIcon(R.drawable.ic_stat_remote_chat)
            .setContentTitle(LocaleContext.getLocalizedString(this, R.string.live_screen_share_notification_title))
            .setContentText(LocaleContext.getLocalizedString(this, R.string.live_screen_share_notification_text))
            .setContentIntent(contentPendingIntent)
            .addAction(
                Notification.Action.Builder(
                    R.drawable.ic_stat_remote_chat,
                    LocaleContext.getLocalizedString(this, R.string.live_screen_share_notification_stop),
                    stopPendingIntent,
                ).build(),
            )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()

        // From Q the foreground start goes through ForegroundCompat; older releases call
        // startForeground with NOTIFICATION_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundCompat.startScreenShareForeground(this, notification)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // Not restarted by the system after being killed; a new start intent is needed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Removes the ongoing notification even when the service ends without the stop action.
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from O, so older releases skip channel setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        NotificationChannels.prepare()
        val channel = NotificationCalls.screenShareChannel(LocaleContext.getLocalizedString(this, R.string.live_screen_share_channel_name))
            .apply {
                description = LocaleContext.getLocalizedString(this@LiveScreenShareService, R.string.live_screen_share_channel_description)
            }
        NotificationCalls.hideBadge(channel)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }

    /**
     * From O the builder comes from NotificationCalls.screenShareBuilder; older releases use the plain builder.
     */
    private fun notificationBuilder(): Notification.Builder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCalls.screenShareBuilder(this)
        } else {
            Notification.Builder(this)
        }

    private companion object {
        const val ACTION_STOP = "com.lorlelio.app.STOP_LIVE_SCREEN_SHARE"
        const val NOTIFICATION_ID = 7412
    }
}
