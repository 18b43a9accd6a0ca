// Stand-in for CameraX camera-pipe: the use-case threads (scope, executor, dispatcher); it keeps what it is built from.
package controls

class UseCaseThreads(vararg val deps: Any?)
