/*
 * SavedStateRestorer leaves the controller untouched while the fragment has no saved state.
 * Otherwise it attaches the controller, enables saved-state handles and restores the bundle stored
 * under registryState.
 */
package app.ui

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SavedStateRestorerTest {
    @Test
    fun attachesThenRestoresTheRegistryState() {
        val fragment = FragmentState()
        SavedStateRestorer(fragment).restore()
        assertNull(fragment.savedStateController.restoredState)
        // Only the inner bundle reaches the controller, which is why k=1 is read back from
        // restoredState.
        fragment.savedState = Bundle().apply { putBundle("registryState", Bundle().apply { putInt("k", 1) }) }
        SavedStateRestorer(fragment).restore()
        val controller = fragment.savedStateController
        assertTrue(controller.attached && controller.savedStateHandlesEnabled)
        assertEquals(1, controller.restoredState!!.getInt("k"))
    }
}
