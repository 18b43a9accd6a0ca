/*
 * Abstract operations that a subclass must supply. Three take a current and a new value and return
 * a boolean, for listeners, value and waiters; the others read the listener or waiter head, or set
 * a Waiter's thread or next link.
 */
package app.audio;

/** Atomic operations on a future's listeners, waiters and value. */
public abstract class FutureAtomicHelper {
  public abstract boolean casListeners(FutureState node, ExecutionListenerEntry cur, ExecutionListenerEntry next);

  public abstract ExecutionListenerEntry getListeners(FutureState node);

  public abstract boolean casValue(FutureState ref, Object cur, Object next);

  public abstract void setWaiterThread(Waiter node, Thread newValue);

  public abstract void setNextWaiter(Waiter node, Waiter newValue);

  public abstract boolean casWaiters(FutureState ref, Waiter cur, Waiter next);

  public abstract Waiter getWaiters(FutureState node);
}
