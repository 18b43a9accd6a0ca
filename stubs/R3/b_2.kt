// Stand-in for a Play services remote call (R8-merged lambda, R8-renamed); kind 1 sends the request to
// the RPC client's server and completes the task with its answer or failure.
package R3

import com.google.android.gms.tasks.TaskCompletionSource

class b_2(private val kind: Int, private val api: Any, private val request: Any) {
    fun a(completion: TaskCompletionSource<Any?>) {
        try {
            completion.setResult((api as R5.d_2).e(request))
        } catch (e: Exception) {
            completion.setException(e)
        }
    }
}
