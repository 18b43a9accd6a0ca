// Stand-in for CameraX camera-pipe: the use-case manager; it keeps what it is built from.
package controls

class UseCaseManager(vararg val deps: Any?)
