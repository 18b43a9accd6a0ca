/*
 * Routes display-manager events to one of two targets, chosen by the kind code fixed at
 * construction. With kind 0 the target is a DisplayTracker: additions and removals are ignored,
 * and a change pushes the display's rotation to an optional listener. When the tracker's
 * orientation reading differs from the last one stored, the change also posts a rotation update to
 * the main looper. Any other kind treats the target as a DisplayState and, under that state's
 * lock, drops its cached display and size on every add, change or remove event.
 */
package app.camera3;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

import callbacks.RotationUpdate;

import camera.DisplayState;

import tasks.ValueListener;

public final class DisplayCallback implements DisplayManager.DisplayListener {
  /**
   * Selects the branch: 0 means the target is a DisplayTracker, and any other value means a
   * DisplayState.
   */
  public final int kind;
  /**
   * Cast on every event to the type that kind selects; a mismatch throws ClassCastException when
   * the event arrives.
   */
  public final Object target;

  public DisplayCallback(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  // Intentionally empty.
  private final void ignoreAdded(int displayId) {}

  // Intentionally empty.
  private final void ignoreRemoved(int displayId) {}

  @Override
  public final void onDisplayAdded(int displayId) {
    switch (kind) {
      case 0:
        {
          return;
        }
      default:
        {
          var state = (DisplayState) target;
          // Both fields are cleared inside one lock so other holders of the same lock see them
          // dropped together.
          synchronized (state.lock) {
            state.cachedDisplay = null;
            state.cachedSize = null;
          }
          return;
        }
    }
  }

  @Override
  public final void onDisplayChanged(int displayId) {
    switch (kind) {
      case 0:
        {
          var tracker = (DisplayTracker) target;
          ValueListener callback = tracker.rotationCallback;
          if (callback != null) {
            // Rotation is read straight from the display here, separately from the orientation
            // comparison below.
            callback.invoke(tracker.getDisplay().getRotation());
          }
          var orientation = tracker.readOrientation();
          // Only a real change in orientation is posted, so repeated change events with the same
          // reading cause no main-thread work. lastOrientation is updated on the callback thread
          // before the post is queued.
          if (orientation != tracker.lastOrientation) {
            tracker.lastOrientation = orientation;
            new Handler(Looper.getMainLooper())
                .post(new RotationUpdate(29, tracker, orientation));
          }
          return;
        }
      default:
        {
          var state = (DisplayState) target;
          synchronized (state.lock) {
            state.cachedDisplay = null;
            state.cachedSize = null;
          }
          return;
        }
    }
  }

  @Override
  public final void onDisplayRemoved(int displayId) {
    switch (kind) {
      case 0:
        {
          return;
        }
      default:
        {
          var state = (DisplayState) target;
          synchronized (state.lock) {
            state.cachedDisplay = null;
            state.cachedSize = null;
          }
          return;
        }
    }
  }
}
