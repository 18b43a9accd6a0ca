// Stand-in for camera_android_camerax's error reporting to Dart for a preview surface.
package pipeline

fun interface SurfaceStateListener {
    fun onError(description: String)
}
