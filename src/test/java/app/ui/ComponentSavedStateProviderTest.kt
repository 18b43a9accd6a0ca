/*
 * Runs ComponentSavedStateProvider in two kinds against one ComponentActivity. Kind 0 returns an
 * empty bundle, but first moves every fragment lifecycle and the activity itself down to CREATED.
 * Kind 1 copies the activity's result registry into four bundle keys: registered codes, registered
 * keys, launched keys and pending results.
 */
package app.ui

import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentSavedStateProviderTest {
    @Test
    fun kindZeroStopsFragmentsAndActivityOtherKindsSaveTheResultRegistry() {
        val activity = ComponentActivity()
        // The activity and the fragment both start at RESUMED, so reaching CREATED afterwards
        // shows a real move down.
        activity.lifecycleRegistry.handleLifecycleEvent(Event.ON_RESUME)
        val fragment = LifecycleRegistry(activity).apply { currentState = State.RESUMED }
        activity.fragmentLifecycles += fragment
        assertTrue(ComponentSavedStateProvider(activity, 0).saveState().isEmpty)
        assertEquals(listOf(State.CREATED, State.CREATED), listOf(fragment.currentState, activity.lifecycle.currentState))
        // There is one key, with code 7, marked as launched and holding a pending result, so each
        // saved list has exactly one item to compare.
        activity.resultRegistry.keyToCode["pick"] = 7
        activity.resultRegistry.launchedKeys += "pick"
        activity.resultRegistry.pendingResults.putString("pick", "done")
        val saved = ComponentSavedStateProvider(activity, 1).saveState()
        assertEquals(listOf(7), saved.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS"))
        assertEquals(listOf("pick"), saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS"))
        assertEquals(listOf("pick"), saved.getStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS"))
        assertEquals("done", saved.getBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT")!!.getString("pick"))
    }
}
