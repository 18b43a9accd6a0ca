// Stand-in for CameraX's GLUtils checks (R8-renamed): d checks the renderer's initialised state, c
// that the caller is on the GL thread.
package a0

import java.util.concurrent.atomic.AtomicBoolean

object j {
    @JvmStatic
    fun d(initialized: AtomicBoolean, shouldBeInitialized: Boolean) =
        check(initialized.get() == shouldBeInitialized) {
            if (shouldBeInitialized) "OpenGlRenderer is not initialized." else "OpenGlRenderer is already initialized."
        }

    @JvmStatic
    fun c(glThread: Thread?) = check(glThread === Thread.currentThread()) { "Method call must be called on the GL thread." }
}
