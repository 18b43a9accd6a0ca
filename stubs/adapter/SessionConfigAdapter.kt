// Stand-in for CameraX camera-pipe: the session config adapter; it keeps what it is built from.
package adapter

class SessionConfigAdapter(vararg val deps: Any?)
