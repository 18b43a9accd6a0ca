// Stand-in for Guava's AbstractFuture.AtomicHelper (vendored): the atomic steps on a future's fields.
package util

import app.audio.ExecutionListenerEntry
import app.audio.FutureState
import app.audio.Waiter

abstract class AtomicHelper {
    abstract fun clearWaiters(future: FutureState): Waiter?

    abstract fun setNext(waiter: Waiter, next: Waiter?)

    abstract fun setThread(waiter: Waiter, thread: Thread?)

    abstract fun casWaiters(future: FutureState, expect: Waiter?, update: Waiter?): Boolean

    abstract fun casListeners(future: FutureState, expect: ExecutionListenerEntry?, update: ExecutionListenerEntry?): Boolean

    abstract fun clearListeners(future: FutureState): ExecutionListenerEntry?

    abstract fun casValue(future: FutureState, expect: Any?, update: Any?): Boolean
}
