// Stand-in for Media3's ListenerSet.Event (R8-renamed): invoke runs the event on a listener.
package app.media4

interface p_2 {
    fun invoke(callback: Any?)
}
