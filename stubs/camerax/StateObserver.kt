// Stand-in for CameraX camera-pipe: the camera state observer.
package camerax

class StateObserver
