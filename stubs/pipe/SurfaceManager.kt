// Stand-in for CameraX camera-pipe: the surface manager.
package pipe

class SurfaceManager
