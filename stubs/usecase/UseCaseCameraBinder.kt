// Stand-in for CameraX camera-pipe: the use-case camera binder; it keeps what it is built from.
package usecase

class UseCaseCameraBinder(vararg val deps: Any?)
