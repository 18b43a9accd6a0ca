// Stand-in for firebase-common's ExecutorsRegistrar (its executors under R8's names): a the
// background, b the blocking and c the lite executor.
package com.google.firebase.concurrent

import com.google.firebase.components.Lazy
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ExecutorsRegistrar {
    @JvmField
    val a = Lazy<ScheduledExecutorService> { Executors.newScheduledThreadPool(4) }

    /**
     * One thread here; Firebase's blocking executor grows without bound.
     */
    @JvmField
    val b = Lazy<ScheduledExecutorService> { Executors.newScheduledThreadPool(1) }

    @JvmField
    val c = Lazy<ScheduledExecutorService> { Executors.newScheduledThreadPool(2) }
}
