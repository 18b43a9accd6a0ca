// Stand-in for CameraX VideoEncoderSession's future resolvers: kind 0 keeps the start completer,
// any other kind the release completer.
package app.recorder

import androidx.concurrent.futures.CallbackToFutureAdapter
import session.EncoderSession

class SessionFutureTask(private val session: EncoderSession, private val kind: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        if (kind == 0) session.startCompleter = completer else session.releasedCompleter = completer
        return if (kind == 0) "StartFuture $session" else "ReleasedFuture $session"
    }
}
