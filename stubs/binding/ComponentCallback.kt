// Stand-in for CameraX camera-pipe: the use-case camera component callback; it keeps what it is built from.
package binding

class ComponentCallback(vararg val deps: Any?)
