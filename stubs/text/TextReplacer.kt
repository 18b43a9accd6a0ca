// Stand-in for the platform's CameraCaptureSession.CaptureCallback as the base of CameraX's
// capture-callback wrapper, the type that EventRunnable kind 24 casts the wrapper to first.
package text

import android.hardware.camera2.CameraCaptureSession

abstract class TextReplacer : CameraCaptureSession.CaptureCallback()
