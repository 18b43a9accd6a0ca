// Stand-in for Guava's AbstractFuture (obfuscated), over the real one: b = addListener; set,
// setFuture and setException open to the other futures here.
package p6

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

open class F_2 : AbstractFuture<Any?>(), h_2 {
    override fun b(listener: Runnable, executor: Executor) = addListener(listener, executor)

    public override fun set(value: Any?) = super.set(value)

    public override fun setFuture(future: ListenableFuture<out Any?>) = super.setFuture(future)

    public override fun setException(throwable: Throwable) = super.setException(throwable)
}
