/*
 * Checks that CameraEventObserver, reading the event flow held in the tracker's DeviceFlows, sets
 * tracker.state to DeviceStateSignalled. The event is emitted before the observer starts, so
 * replay = 1 is what lets the late collector still receive it.
 */
package app.camera2

import app.devicestate.DeviceStateSignalled
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertSame
import org.junit.Test

class CameraEventObserverTest {
    @Test
    fun anEventMarksTheCameraSignalled() = runBlocking {
        val events = MutableSharedFlow<Unit>(replay = 1)
        val tracker = CameraStateTracker(ActiveCamera(CameraId("0")), DeviceFlows(MutableSharedFlow(), events))
        events.emit(Unit)
        val observer = launch { CameraEventObserver(tracker).observe() }
        // Yielding lets the launched observer run on runBlocking's single thread, and the timeout
        // stops a hang if the state never changes.
        withTimeout(10_000) { while (tracker.state !== DeviceStateSignalled) yield() }
        observer.cancel()
        assertSame(DeviceStateSignalled, tracker.state)
    }
}
