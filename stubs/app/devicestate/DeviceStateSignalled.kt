// Stand-in for CameraX camera-pipe: the state of a device that has signalled an event.
package app.devicestate

object DeviceStateSignalled : DeviceState()
