// Stand-in for Guava's AbstractFuture (vendored): the three fields that the atomic helpers change. Under
// this tree's names the waiter list is held in listeners, the listener list in value, and the value in
// complexity.
package app.audio

open class FutureState {
    @Volatile
    @JvmField
    var listeners: Waiter? = null

    @Volatile
    @JvmField
    var value: ExecutionListenerEntry? = null

    @Volatile
    @JvmField
    var complexity: Any? = null
}
