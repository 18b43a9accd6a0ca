// Stand-in for CameraX camera-pipe: the torch control; it keeps what it is built from.
package controls

class TorchControl(vararg val deps: Any?)
