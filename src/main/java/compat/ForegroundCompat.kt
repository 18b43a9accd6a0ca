/*
 * Promotes a service to the foreground with a service type, which needs API 29. The type must be
 * one that the manifest declares for that service.
 */
package compat

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/** Foreground starts with a service type (API 29+), under the ids the services use below Q. */
object ForegroundCompat {
    fun startUploadForeground(service: Service, notification: Notification) =
        service.startForeground(8417, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)

    fun startScreenShareForeground(service: Service, notification: Notification) =
        service.startForeground(7412, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
}
