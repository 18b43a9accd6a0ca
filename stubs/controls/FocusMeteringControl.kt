// Stand-in for CameraX camera-pipe: the focus metering control; it keeps what it is built from.
package controls

class FocusMeteringControl(vararg val deps: Any?)
