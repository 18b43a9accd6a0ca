// Stand-in for CameraX camera-pipe's camera device: the flows of its states and of its events.
package app.camera2

import app.devicestate.DeviceState
import kotlinx.coroutines.flow.SharedFlow

class DeviceFlows(val states: SharedFlow<DeviceState>, val events: SharedFlow<Unit>)
