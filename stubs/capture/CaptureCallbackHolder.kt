// Stand-in for CameraX camera2's CaptureCallbackExecutorWrapper: it runs the wrapped capture
// callback on its executor (the aborted sequence as EventRunnable kind 24).
package capture

import android.hardware.camera2.CameraCaptureSession
import app.camera3.EventRunnable
import java.util.concurrent.Executor

/**
 * Only sequence aborts are forwarded; CameraX's wrapper sends every capture callback to the
 * wrapped one on its executor.
 */
class CaptureCallbackHolder(private val executor: Executor, @JvmField val callback: CameraCaptureSession.CaptureCallback) :
    CameraCaptureSession.CaptureCallback() {
    override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) =
        executor.execute(EventRunnable(24, this, session))
}
