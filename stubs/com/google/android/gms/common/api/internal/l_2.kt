// Stand-in for Play services' ListenerHolder.Notifier: delivers one notification to a listener.
package com.google.android.gms.common.api.internal

interface l_2 {
    fun f(o: Any?)
}
