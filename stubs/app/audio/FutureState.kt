// Stand-in for Guava's AbstractFuture (vendored): the three fields that the atomic helpers change: the
// waiter list, the listener list and the value.
package app.audio

open class FutureState {
    @Volatile
    @JvmField
    var waiters: Waiter? = null

    @Volatile
    @JvmField
    var listeners: ExecutionListenerEntry? = null

    @Volatile
    @JvmField
    var value: Any? = null
}
