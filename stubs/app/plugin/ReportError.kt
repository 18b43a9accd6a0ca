// Stand-in for camera_android_camerax's error report of a failed call to Dart: logs it.
package app.plugin

import android.util.Log

fun reportError(api: String, error: Throwable) {
    Log.e("CameraXProxyApi", "$api failed", error)
}
