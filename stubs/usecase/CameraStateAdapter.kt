// Stand-in for CameraX camera-pipe: the camera state adapter.
package usecase

class CameraStateAdapter
