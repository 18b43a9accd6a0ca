// Stand-in for Play services' GoogleApi (R8-renamed): d runs a TaskApiCall and gives its task.
package com.google.android.gms.common.api

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

open class i_2 {
    fun d(kind: Int, call: Any): Task<Any?> {
        val completion = TaskCompletionSource<Any?>()
        (call as Q7.d_2.Call).remoteCall.a(completion)
        return completion.task
    }
}
