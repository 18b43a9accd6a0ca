// Stand-in for androidx.savedstate's SavedStateRegistry.SavedStateProvider: gives the state to save.
package state

import android.os.Bundle

interface StateProvider {
    fun saveState(): Bundle
}
