/*
 * Checks how StateCollector.emit compares a state's camera id with the tracker's active camera
 * "0": a state naming another camera throws IllegalStateException and leaves tracker.state null,
 * while a state with a null id is stored as it is.
 */
package app.camera2

import app.devicestate.DeviceStateForOptionalId
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class StateCollectorTest {
    @Test(expected = IllegalStateException::class)
    fun aStateForAnotherCameraIsRefused() = runBlocking {
        val tracker = CameraStateTracker(ActiveCamera(CameraId("0")), DeviceFlows(MutableSharedFlow(), MutableSharedFlow()))
        try {
            StateCollector(tracker, 0).emit(DeviceStateForOptionalId(CameraId("1")))
        } finally {
            assertNull(tracker.state)
        }
    }

    @Test
    fun aStateWithoutACameraIsTaken() = runBlocking {
        val tracker = CameraStateTracker(ActiveCamera(CameraId("0")), DeviceFlows(MutableSharedFlow(), MutableSharedFlow()))
        val state = DeviceStateForOptionalId(null)
        StateCollector(tracker, 0).emit(state)
        assertSame(state, tracker.state)
    }
}
