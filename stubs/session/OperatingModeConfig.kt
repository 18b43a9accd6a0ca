// Stand-in for CameraX camera-pipe: a session's custom operating mode.
package session

class OperatingModeConfig(val operatingMode: Int)
