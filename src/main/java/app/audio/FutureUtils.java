/*
 * Waits for a future's result without letting interrupts end the wait.
 */
package app.audio;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class FutureUtils {
  public static Object getUninterruptibly(Future future) throws ExecutionException {
    boolean interrupted = false;
    try {
      while (true) {
        try {
          return future.get();
        } catch (InterruptedException e) {
          // The interrupt is recorded rather than rethrown, so the loop calls get again. The
          // finally block restores it even when get throws ExecutionException.
          interrupted = true;
        }
      }
    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
