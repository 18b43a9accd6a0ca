// Stand-in for a CameraX-like library's result relay: the listener told a list or an error.
package app.cameracore

class ResultRelay(val listener: Listener) {
    interface Listener {
        fun onError(throwable: Throwable)

        fun onResult(list: List<*>?)
    }
}
