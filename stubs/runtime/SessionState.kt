// Stand-in for a session's suspended waiters (its origin is unnamed in the tree): the continuations
// waiting on it, changed under lock.
package runtime

import coroutines.CancellableContinuation

class SessionState {
    @JvmField val lock = Any()
    @JvmField val sinks: MutableList<CancellableContinuation> = ArrayList()
}
