// Stand-in for CameraX VideoEncoderSession's configure callback: a failed configuration releases
// the session at once.
package app.init

import com.google.common.util.concurrent.FutureCallback
import session.EncoderSession

class TaggedCallback(private val session: EncoderSession, private val kind: Int) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {}

    override fun onFailure(t: Throwable) {
        session.terminateNow()
    }
}
