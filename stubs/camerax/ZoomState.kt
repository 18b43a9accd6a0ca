// Stand-in for CameraX camera-pipe: the zoom state.
package camerax

class ZoomState
