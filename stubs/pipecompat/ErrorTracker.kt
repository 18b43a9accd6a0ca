// Stand-in for CameraX camera-pipe: the camera error tracker.
package pipecompat

class ErrorTracker
