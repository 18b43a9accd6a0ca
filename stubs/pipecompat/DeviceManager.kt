// Stand-in for CameraX camera-pipe: the camera device manager; it keeps what it is built from.
package pipecompat

class DeviceManager(vararg val deps: Any?)
