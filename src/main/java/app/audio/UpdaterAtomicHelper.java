package app.audio;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import util.AtomicHelper;
import util.AtomicHelpers;

/**
 * Carries out the same AtomicHelper operations with five field updaters, one each for a waiter's
 * thread and next and a future's waiters, listeners and value, so swaps and compare-and-sets are
 * lock-free. Each updater must target the matching field, since every method passes only the
 * object and the new value through it.
 */
public final class UpdaterAtomicHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;

    /**
     * Parameter order (thread, next, waiters, listeners, value) differs from the field
     * declarations, so callers must pass the updaters in this order.
     */
    public UpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override // util.AtomicHelper
    public final Waiter clearWaiters(FutureState future) {
        Waiter empty = Waiter.EMPTY;
        // getAndSet writes EMPTY even when the list is already empty and returns the previous list
        // atomically, e.g. a list holding A then B comes back and the future holds EMPTY.
        return (Waiter) this.waitersUpdater.getAndSet(future, empty);
    }

    @Override // util.AtomicHelper
    public final void setNext(Waiter waiter, Waiter next) {
        // lazySet is an ordered store that may become visible to other threads later than a
        // volatile write would.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override // util.AtomicHelper
    public final void setThread(Waiter waiter, Thread newValue) {
        // Same ordered lazySet store as for next, applied to the waiter's thread field.
        this.threadUpdater.lazySet(waiter, newValue);
    }

    @Override // util.AtomicHelper
    public final boolean casWaiters(FutureState future, Waiter expect, Waiter update) {
        // Succeeds only when the current waiters are the same reference as expect, then stores
        // update in one atomic step.
        return AtomicHelpers.compareAndSet(this.waitersUpdater, future, expect, update);
    }

    @Override // util.AtomicHelper
    public final boolean casListeners(FutureState future, ExecutionListenerEntry expect, ExecutionListenerEntry update) {
        return AtomicHelpers.compareAndSet(this.listenersUpdater, future, expect, update);
    }

    @Override // util.AtomicHelper
    public final ExecutionListenerEntry clearListeners(FutureState future) {
        ExecutionListenerEntry empty = ExecutionListenerEntry.EMPTY;
        // Same unconditional atomic swap as clearWaiters, returning the detached listener list.
        return (ExecutionListenerEntry) this.listenersUpdater.getAndSet(future, empty);
    }

    @Override // util.AtomicHelper
    public final boolean casValue(FutureState future, Object expect, Object update) {
        // Reference compare-and-set on the value field; a mismatch returns false and leaves value
        // unchanged.
        return AtomicHelpers.compareAndSet(this.valueUpdater, future, expect, update);
    }
}
