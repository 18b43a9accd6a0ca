// Stand-in for CameraX camera-pipe: a device state for one camera.
package app.devicestate

import app.camera2.CameraId

class DeviceStateForId(val cameraId: CameraId) : DeviceState()
