// Stand-in for CameraX camera-pipe: the camera context.
package di

class CameraContext
