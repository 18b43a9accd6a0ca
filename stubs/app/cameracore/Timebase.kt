// Stand-in for CameraX's Timebase.
package app.cameracore

enum class Timebase { UPTIME, REALTIME }
