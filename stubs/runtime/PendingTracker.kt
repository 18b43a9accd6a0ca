// Stand-in for a kotlinx-coroutines-style waiter list (its origin is unnamed in the tree): the
// waiters still pending, changed under lock.
package runtime

class PendingTracker {
    @JvmField val lock = Any()
    @JvmField val pending: MutableCollection<Any?> = ArrayList()
}
