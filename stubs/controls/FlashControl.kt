// Stand-in for CameraX camera-pipe: the flash control; it keeps what it is built from.
package controls

class FlashControl(vararg val deps: Any?)
