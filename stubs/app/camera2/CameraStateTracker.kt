// Stand-in for CameraX camera-pipe's virtual camera state: the camera it follows, that camera
// device's state and event flows, and the last state taken.
package app.camera2

import app.devicestate.DeviceState

class CameraStateTracker(val camera: ActiveCamera, val device: DeviceFlows) {
    var state: DeviceState? = null

    fun updateState(state: DeviceState) {
        this.state = state
    }
}
