// Stand-in for androidx.activity's ComponentActivity merged with androidx.fragment's
// FragmentActivity: its lifecycle, activity-result registry, fragment controller and fragments.
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import registry.ResultRegistry

open class ComponentActivity : LifecycleOwner {
    @JvmField val lifecycleRegistry = LifecycleRegistry(this)
    @JvmField val resultRegistry = ResultRegistry()
    @JvmField val hostController = HostController()

    /** The fragments' lifecycles: the part of the FragmentManager that markState walks. */
    val fragmentLifecycles = mutableListOf<LifecycleRegistry>()

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    fun getStateManager(): List<LifecycleRegistry> = fragmentLifecycles

    /** FragmentController: whether the fragments' state counts as saved. */
    class HostController {
        var isStateSaved = true

        fun markStateNotSaved() {
            isStateSaved = false
        }
    }

    companion object {
        /** Moves each fragment lifecycle at least STARTED to [state]; true when one moved. */
        @JvmStatic
        fun markState(fragments: List<LifecycleRegistry>, state: Lifecycle.State): Boolean {
            var moved = false
            // Walks only this flat list, unlike FragmentActivity.markState, which also recurses
            // into child fragment managers and moves the fragments' view lifecycles.
            for (fragment in fragments) if (fragment.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                fragment.currentState = state
                moved = true
            }
            return moved
        }
    }
}
