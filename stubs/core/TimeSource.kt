// Stand-in for CameraX camera-pipe: the time source.
package core

class TimeSource
