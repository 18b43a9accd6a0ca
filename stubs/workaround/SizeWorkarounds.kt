// Stand-in for CameraX camera-pipe: the size workarounds; it keeps what it is built from.
package workaround

class SizeWorkarounds(vararg val deps: Any?)
