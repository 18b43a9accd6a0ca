// Stand-in for a CameraX-like capture session: its configuration.
package app.capture

class CaptureSession(val config: Any?)
