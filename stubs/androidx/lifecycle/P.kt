// Stand-in for androidx.lifecycle's SavedStateHandleSupport (R8 name P): d is enableSavedStateHandles,
// which turns on SavedStateHandle support in the owner's saved-state registry.
package androidx.lifecycle

import app.ui.FragmentState

object P {
    @JvmStatic
    fun d(owner: FragmentState) {
        owner.savedStateController.savedStateHandlesEnabled = true
    }
}
