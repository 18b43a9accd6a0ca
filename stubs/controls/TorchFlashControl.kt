// Stand-in for CameraX camera-pipe: the torch-as-flash control; it keeps what it is built from.
package controls

class TorchFlashControl(vararg val deps: Any?)
