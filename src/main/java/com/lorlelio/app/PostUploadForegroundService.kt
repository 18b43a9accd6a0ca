package com.lorlelio.app

import B2.NotificationChannels
import compat.ForegroundCompat
import app.audio.LocaleContext
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import com.dexterous.flutterlocalnotifications.NotificationCalls

/**
 * Foreground service that shows the progress of a post upload in an ongoing
 * notification, with a cancel action when a job id is given.
 */
class PostUploadForegroundService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or missing extra gives -1, which shows an indeterminate bar.
        val progress = intent?.getIntExtra("progress", -1) ?: -1
        val message = intent?.getStringExtra("message")
            ?: LocaleContext.getLocalizedString(this, R.string.post_upload_foreground_service_title)
        val jobId = intent?.getStringExtra("jobId")
        val contentAppIntent = Intent(this, MainActivity::class.java)
        val contentPendingIntent = PendingIntent.getActivity(
            this,
            0,
            contentAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // Progress is clamped to 0..99, so 120 shows 99 and the bar never reads complete while
        // running.
        val notification = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCalls.uploadBuilder(this)
            } else {
                Notification.Builder(this)
            }
        )
            .setSmallIcon(R.drawable.ic_stat_remote_chat)
            .setContentTitle(
                LocaleContext.getLocalizedString(
                    this,
                    R.string.post_upload_foreground_service_title,
                ),
            )
            .setContentText(message)
            .setContentIntent(contentPendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(
                100,
                progress.coerceIn(0, 99),
                progress < 0,
            )
            .setCategory(Notification.CATEGORY_SERVICE)
            .apply {
                // The cancel action is added only when a non-blank job id was given.
                if (jobId != null && !jobId.isBlank()) {
                    val cancelIntent = Intent(this@PostUploadForegroundService, MainActivity::class.java).apply {
                        action = "com.lorlelio.app.CANCEL_POST_UPLOAD"
                        // The job id in the data URI keeps cancel intents for different jobs
                        // distinct, since extras are ignored when PendingIntents are matched.
                        data = Uri.parse("lorlelio://cancel-upload/$jobId")
                        putExtra("jobId", jobId)
                        setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP,
                        )
                    }
                    // The job id hash as request code separates jobs; a hash collision is still
                    // told apart by the URI.
                    val cancelPendingIntent = PendingIntent.getActivity(
                        this@PostUploadForegroundService,
                        jobId.hashCode(),
                        cancelIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    )
                    addAction(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        LocaleContext.getLocalizedString(
                            this@PostUploadForegroundService,
                            R.string.post_upload_foreground_service_cancel,
                        ),
                        cancelPendingIntent,
                    )
                }
            }.build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundCompat.startUploadForeground(this, notification)
        } else {
            // Below Q the service goes foreground directly under the fixed id 8417.
            startForeground(8417, notification)
        }

        return START_NOT_STICKY
    }

    /**
     * Ends the upload service when the app's task is removed from recents.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Channels exist only from O; older releases build notifications without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        NotificationChannels.prepare()
        val channel = NotificationCalls.uploadChannel(
            LocaleContext.getLocalizedString(
                this,
                R.string.post_upload_foreground_service_channel_name,
            ),
        ).apply {
            description = LocaleContext.getLocalizedString(
                this@PostUploadForegroundService,
                R.string.post_upload_foreground_service_channel_description,
            )
        }
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(channel)
    }
}
