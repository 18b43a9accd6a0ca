// Stand-in for CameraX camera-pipe: the extension compat layer; it keeps what it is built from.
package extras

class ExtensionCompat(vararg val deps: Any?)
