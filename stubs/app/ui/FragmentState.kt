// Stand-in for androidx.fragment's Fragment: its view, saved state and saved-state registry controller.
package app.ui

import android.os.Bundle
import android.view.View

open class FragmentState {
    @JvmField var view: View? = null
    @JvmField var savedState: Bundle? = null
    @JvmField val savedStateController = SavedStateController()

    /** androidx.savedstate's SavedStateRegistryController: attached, then restored from a bundle. */
    class SavedStateController {
        var attached = false
        var savedStateHandlesEnabled = false
        var restoredState: Bundle? = null

        fun performAttach() {
            attached = true
        }

        fun performRestore(savedState: Bundle?) {
            // Throws when not yet attached, unlike SavedStateRegistryController, which attaches
            // itself first.
            check(attached) { "performAttach must be called first" }
            restoredState = savedState
        }
    }
}
