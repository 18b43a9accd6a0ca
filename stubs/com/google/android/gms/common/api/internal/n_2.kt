// Stand-in for Play services' RemoteCall: a call made on a connected client, completing a task.
package com.google.android.gms.common.api.internal

interface n_2 {
    fun accept(o: Any?, o1: Any?)
}
