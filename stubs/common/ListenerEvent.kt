// Stand-in for Media3's ListenerSet.Event: one event, sent to each listener.
package common

interface ListenerEvent {
    fun invoke(listener: Any?)
}
