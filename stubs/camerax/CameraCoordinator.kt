// Stand-in for CameraX camera-pipe: the camera coordinator.
package camerax

class CameraCoordinator
