/*
 * Runs the lock-based helper and the field-updater helper over the same FutureState and Waiter, so
 * every change made by one must be seen by the other.
 */
package app.audio

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SynchronizedAtomicHelperTest {
    @Test
    fun agreesWithTheUpdaterHelperOnTheSameFields() {
        val sync = SynchronizedAtomicHelper()
        // The updater factory needs each named field to exist on the class with the given type, or
        // it throws.
        val updater = UpdaterAtomicHelper(
            newUpdater(Waiter::class.java, Thread::class.java, "thread"),
            newUpdater(Waiter::class.java, Waiter::class.java, "next"),
            newUpdater(FutureState::class.java, Waiter::class.java, "waiters"),
            newUpdater(FutureState::class.java, ExecutionListenerEntry::class.java, "listeners"),
            newUpdater(FutureState::class.java, Any::class.java, "value"),
        )
        val future = FutureState()
        val waiter = Waiter()
        assertTrue(sync.casWaiters(future, null, waiter))
        assertSame(waiter, updater.clearWaiters(future))
        // clearWaiters returns the previous head. The updater took the waiter, so the lock-based
        // call finds Waiter.EMPTY, which the first clear left in place.
        assertSame(Waiter.EMPTY, sync.clearWaiters(future))
        val entry = ExecutionListenerEntry(Runnable {}, Runnable::run)
        assertTrue(updater.casListeners(future, null, entry))
        // The CAS expects null, but the updater already stored entry, so it fails and nothing
        // changes.
        assertFalse(sync.casListeners(future, null, ExecutionListenerEntry.EMPTY))
        assertSame(entry, sync.clearListeners(future))
        assertTrue(sync.casValue(future, null, "done"))
        // A value CAS compares against what either helper wrote: null no longer matches once done
        // is stored, while done does.
        assertFalse(updater.casValue(future, null, "other"))
        assertTrue(updater.casValue(future, "done", "again"))
        assertSame("again", future.value)
    }
}
