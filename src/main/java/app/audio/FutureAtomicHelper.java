package app.audio;

import app.future.FutureNode;
import app.future.ListenerRecord;
import app.future.WaiterNode;
import app.future.WaiterRef;

/** Atomic operations on a future's listeners, waiters and value. */
public abstract class FutureAtomicHelper {
  /**
   * The cas methods change a field only when it still holds cur, and report whether they did. The
   * set methods write without comparing.
   */
  public abstract boolean casListeners(FutureNode node, ListenerRecord cur, ListenerRecord next);

  public abstract ListenerRecord getListeners(FutureNode node);

  public abstract boolean casValue(WaiterRef ref, Object cur, Object next);

  public abstract void setWaiterThread(WaiterNode node, Thread newValue);

  public abstract void setNextWaiter(WaiterNode node, WaiterNode newValue);

  public abstract boolean casWaiters(WaiterRef ref, WaiterNode cur, WaiterNode next);

  public abstract WaiterNode getWaiters(FutureNode node);
}
