/*
 * Checks that CameraStateObserver copies a DeviceState from the tracker's state flow into
 * tracker.state. observe() does not end by itself, so withTimeoutOrNull stops it after 200 ms, and
 * replay = 1 keeps the state emitted beforehand for the collector.
 */
package app.camera2

import app.devicestate.DeviceState
import app.devicestate.DeviceStateForId
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertSame
import org.junit.Test

class CameraStateObserverTest {
    @Test
    fun theCamerasDeviceStateBecomesItsState() = runBlocking {
        val states = MutableSharedFlow<DeviceState>(replay = 1)
        val tracker = CameraStateTracker(ActiveCamera(CameraId("0")), DeviceFlows(states, MutableSharedFlow()))
        val opened = DeviceStateForId(CameraId("0"))
        states.emit(opened)
        withTimeoutOrNull(200) { CameraStateObserver(tracker).observe() }
        assertSame(opened, tracker.state)
    }
}
