/*
 * Checks DisplayCallback, registered as a DisplayManager listener on the main looper, in the two
 * modes its second constructor argument selects. With 0 it feeds display rotation to a
 * DisplayTracker, which reports every rotation but posts an orientation only when it changes. With
 * 1 it clears the cached display and size of a DisplayState on any display event. Callbacks arrive
 * through the looper, so each change is followed by idling it before asserting.
 */
package app.camera3

import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import camera.DisplayState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import tasks.ValueListener

@RunWith(RobolectricTestRunner::class)
class DisplayCallbackTest {
    private val context = RuntimeEnvironment.getApplication()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Callbacks are delivered on the main handler, which is why every assertion waits for the main
     * looper to be idled.
     */
    private fun listen(callback: DisplayCallback) =
        context.getSystemService(DisplayManager::class.java)!!.registerDisplayListener(callback, main)

    @Test
    fun rotationGoesToTheTrackerAndANewOrientationIsPostedOnce() {
        val tracker = DisplayTracker(context)
        val rotations = mutableListOf<Any?>()
        val orientations = mutableListOf<Any?>()
        tracker.rotationCallback = ValueListener { rotations += it }
        tracker.orientationCallback = ValueListener { orientations += it }
        val callback = DisplayCallback(tracker, 0)
        listen(callback)
        // Rotating the tracker's own display fires onDisplayChanged for it, and idling the looper
        // delivers both the rotation and the orientation callback.
        shadowOf(tracker.getDisplay()).setRotation(Surface.ROTATION_90)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Surface.ROTATION_90), rotations)
        assertEquals(listOf(Surface.ROTATION_90), orientations)
        // A change that keeps the orientation still reports the rotation but posts nothing; an
        // added display is ignored.
        callback.onDisplayChanged(0)
        ShadowDisplayManager.addDisplay("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Surface.ROTATION_90, Surface.ROTATION_90), rotations)
        assertEquals(listOf(Surface.ROTATION_90), orientations)
    }

    @Test
    fun anyDisplayEventDropsTheCachedDisplayAndSize() {
        val state = DisplayState()
        listen(DisplayCallback(state, 1))
        // The cache is filled after registering, so only the later add event can be what clears
        // it.
        state.cachedDisplay = DisplayTracker(context).getDisplay()
        state.cachedSize = Size(1080, 1920)
        val id = ShadowDisplayManager.addDisplay("")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(state.cachedDisplay)
        assertNull(state.cachedSize)
        // Refilling the size before removing the display shows a removal clears it as well as an
        // addition.
        state.cachedSize = Size(1080, 1920)
        ShadowDisplayManager.removeDisplay(id)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(state.cachedSize)
    }
}
