/*
 * Pairs a task with the executor that runs it. Entries chain through the mutable next field, and
 * EMPTY holds null for both.
 */
package app.audio;

import java.util.concurrent.Executor;

public final class ExecutionListenerEntry {
  public static final ExecutionListenerEntry EMPTY = new ExecutionListenerEntry();
  public final Runnable task;
  public final Executor executor;
  public ExecutionListenerEntry next;

  public ExecutionListenerEntry(Runnable runnable, Executor executor) {
    this.task = runnable;
    this.executor = executor;
  }

  public ExecutionListenerEntry() {
    this.task = null;
    this.executor = null;
  }
}
