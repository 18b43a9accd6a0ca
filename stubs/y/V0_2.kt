// Stand-in for CameraX camera-pipe's request resubmission (R8-renamed): submits the request's
// parameters to the control again, and settles the request when that submission completes.
package y

import app.media3.ProcessingCallback
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class V0_2(
    private val owner: a1_2,
    private val target: n1_2,
    private val request: T0_2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val submission = n1_2.h(target, request.values)
        @Suppress("UNCHECKED_CAST")
        submission.invokeOnCompletion(ProcessingCallback(owner, submission, request, target, 2) as (Throwable?) -> Unit)
        return Unit
    }
}
