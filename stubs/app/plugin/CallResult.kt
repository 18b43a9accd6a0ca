// Stand-in for camera_android_camerax's ResultCompat: the outcome of a call to Dart.
package app.plugin

class CallResult(private val result: Result<Any?>) {
    val isFailure: Boolean get() = result.isFailure
    val exception: Throwable? get() = result.exceptionOrNull()
}
