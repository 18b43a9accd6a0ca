package app.camera2

import app.devicestate.DeviceStateSignalled
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertSame
import org.junit.Test

class CameraEventObserverTest {
    @Test
    fun anEventMarksTheCameraSignalled() = runBlocking {
        val events = MutableSharedFlow<Unit>(replay = 1)
        val tracker = CameraStateTracker(ActiveCamera(CameraId("0")), DeviceFlows(MutableSharedFlow(), events))
        events.emit(Unit)
        withTimeoutOrNull(200) { CameraEventObserver(tracker).observe() }
        assertSame(DeviceStateSignalled, tracker.state)
    }
}
