// Stand-in for CameraX camera-pipe: a camera device's state.
package app.devicestate

abstract class DeviceState
