// Stand-in for CameraX camera-pipe: the camera status monitor.
package pipe

class StatusMonitor
