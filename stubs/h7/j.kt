// Stand-in for a Firebase Messaging continuation (R8-merged, R8-renamed); kind 2 gives the token
// RPC's answer, and its failure as the failure.
package h7

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.IOException

class j(private val installationId: String, private val kind: Int) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? = task.getResult(IOException::class.java)
}
