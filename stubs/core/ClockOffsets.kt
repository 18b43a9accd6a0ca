// Stand-in for CameraX camera-pipe: the clock offsets; it keeps what it is built from.
package core

class ClockOffsets(vararg val deps: Any?)
