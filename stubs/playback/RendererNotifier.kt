// Stand-in for a Media3 renderer's event notifier: the listener that it tells state changes.
package playback

class RendererNotifier(@JvmField val listener: Listener) {
    fun interface Listener {
        fun onStateChanged(state: Int)
    }
}
