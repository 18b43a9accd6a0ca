/*
 * Exposes an Activity's lifecycle through the AndroidX LifecycleOwner interface by turning each
 * activity callback into the matching registry event. It registers itself while being constructed,
 * so events from before construction are never seen.
 */
package app.dispatch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** A LifecycleOwner for an Activity that is none: its lifecycle follows the activity's callbacks. */
class ActivityLifecycleOwner(activity: Activity) : LifecycleOwner, Application.ActivityLifecycleCallbacks {
  /**
   * This is declared before init, so the registry exists before any callback can arrive.
   */
  override val lifecycle = LifecycleRegistry(this)

  init {
    // Registering on the activity rather than the application limits the callbacks to this one
    // activity.
    activity.registerActivityLifecycleCallbacks(this)
  }

  override fun onActivityCreated(activity: Activity, state: Bundle?) = lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
  override fun onActivityStarted(activity: Activity) = lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
  override fun onActivityResumed(activity: Activity) = lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
  override fun onActivityPaused(activity: Activity) = lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  override fun onActivityStopped(activity: Activity) = lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
  /**
   * Saving instance state maps to no lifecycle event.
   */
  override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) = lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
}
