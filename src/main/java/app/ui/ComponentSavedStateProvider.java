/*
 * Supplies a Bundle to a saved-state registry for a ComponentActivity, with kind choosing what is
 * saved. Kind 0 saves nothing of its own: it moves the activity's state to CREATED, sends ON_STOP
 * to its lifecycle registry and returns an empty Bundle. Any other kind saves the result
 * registry's request codes, registered keys, launched keys and pending results under fixed keys.
 */
package app.ui;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

import registry.ResultRegistry;
import state.StateProvider;

public final class ComponentSavedStateProvider implements StateProvider {
  public final int kind;
  public final ComponentActivity activity;

  public ComponentSavedStateProvider(ComponentActivity componentActivity, int index) {
    this.kind = index;
    this.activity = componentActivity;
  }

  @Override
  public final Bundle saveState() {
    switch (kind) {
      case 0: {
        ComponentActivity componentActivity;
        // The mark call is repeated while it returns true, rereading the same activity field each
        // pass. The loop ends only when markState returns false.
        do {
          componentActivity = this.activity;
        } while (ComponentActivity.markState(componentActivity.getStateManager(), Lifecycle.State.CREATED));

        // ON_STOP is sent only after the state has been marked.
        componentActivity.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return new Bundle();
      }
      default: {
        Bundle bundle = new Bundle();
        ComponentActivity componentActivity = this.activity;
        ResultRegistry resultRegistry = componentActivity.resultRegistry;
        // getClass() is used only as a null check: a null registry throws here before any key is
        // written.
        resultRegistry.getClass();
        // Codes and keys are read from the same map as two separate lists, each in that map's
        // iteration order.
        bundle.putIntegerArrayList(
            "KEY_COMPONENT_ACTIVITY_REGISTERED_RCS",
            new ArrayList(resultRegistry.keyToCode.values()));
        bundle.putStringArrayList(
            "KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS",
            new ArrayList(resultRegistry.keyToCode.keySet()));
        bundle.putStringArrayList(
            "KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS",
            new ArrayList(resultRegistry.launchedKeys));
        // Pending results are copied into a new Bundle, so later changes to the registry's bundle
        // do not change the saved state.
        bundle.putBundle(
            "KEY_COMPONENT_ACTIVITY_PENDING_RESULT",
            new Bundle(resultRegistry.pendingResults));

        return bundle;
      }
    }
  }

}
