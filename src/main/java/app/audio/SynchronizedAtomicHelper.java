package app.audio;

import util.AtomicHelper;

/**
 * Carries out the AtomicHelper operations on a FutureState's waiters, listeners and value by
 * locking on the future object itself, so each compare-and-set or swap is atomic with respect to
 * any other code that locks the same future. The two Waiter setters write their fields directly
 * without a lock. Every compare below uses reference identity, so an equal but distinct object
 * never matches.
 */
public final class SynchronizedAtomicHelper extends AtomicHelper {
    @Override // util.AtomicHelper
    public final Waiter clearWaiters(FutureState future) {
        Waiter empty = Waiter.EMPTY;
        Waiter oldValue;
        // The read and the write share one lock, so no other locked call can slip a new waiter in
        // between them.
        synchronized (future) {
            oldValue = future.waiters;
            // The write is skipped when the list is already EMPTY. The caller gets the detached
            // list back: a list holding A then B is returned while the future now holds EMPTY.
            if (oldValue != empty) {
                future.waiters = empty;
            }
        }
        return oldValue;
    }

    @Override // util.AtomicHelper
    public final void setNext(Waiter waiter, Waiter next) {
        // Plain field write with no lock and no ordering of its own.
        waiter.next = next;
    }

    @Override // util.AtomicHelper
    public final void setThread(Waiter waiter, Thread newValue) {
        waiter.thread = newValue;
    }

    @Override // util.AtomicHelper
    public final boolean casWaiters(FutureState future, Waiter expect, Waiter update) {
        // The read, compare and write all happen under the future's lock, which makes the three
        // steps one atomic step for any other code locking that future.
        synchronized (future) {
            Waiter waiters = future.waiters;
            if (waiters != expect) {
                return false;
            }
            future.waiters = update;
            return true;
        }
    }

    @Override // util.AtomicHelper
    public final boolean casListeners(FutureState future, ExecutionListenerEntry expect, ExecutionListenerEntry update) {
        synchronized (future) {
            ExecutionListenerEntry listeners = future.listeners;
            if (listeners != expect) {
                // A reference mismatch leaves the listeners untouched and reports failure, so the
                // caller can reread and retry.
                return false;
            }
            future.listeners = update;
            return true;
        }
    }

    @Override // util.AtomicHelper
    public final ExecutionListenerEntry clearListeners(FutureState future) {
        ExecutionListenerEntry empty = ExecutionListenerEntry.EMPTY;
        ExecutionListenerEntry oldValue;
        synchronized (future) {
            oldValue = future.listeners;
            // As with waiters, the old list is handed back and EMPTY is written only when
            // something was there.
            if (oldValue != empty) {
                future.listeners = empty;
            }
        }
        return oldValue;
    }

    @Override // util.AtomicHelper
    public final boolean casValue(FutureState future, Object expect, Object update) {
        synchronized (future) {
            // Reference comparison: with expect A and a stored equal copy A', the swap fails and
            // value stays A'.
            if (future.value != expect) {
                return false;
            }
            future.value = update;
            return true;
        }
    }
}
