// Stand-in for Play services' status callback binder: the service answers on it with a status code,
// which completes the task (0 with a null result, any other code with an exception).
package locationservice

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.tasks.TaskCompletionSource

class TaskCallback(private val kind: Int, private val source: TaskCompletionSource<*>) : Binder() {
    /**
     * Takes every transaction code and reads no interface token, unlike Play services' callback
     * binders, which check both first.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val status = data.readInt()
        @Suppress("UNCHECKED_CAST")
        val task = source as TaskCompletionSource<Any?>
        if (status == 0) task.trySetResult(null) else task.trySetException(Exception("Status code $status"))
        return true
    }
}
