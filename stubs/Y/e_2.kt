// Stand-in for CameraX's DefaultSurfaceProcessor (R8-renamed), a GL device: a is its renderer; b runs
// a task on its GL thread (the executor it is made with), or onFailure once it is released;
// pendingSnapshots wait for the next frame.
package Y

import app.camerainfo.RangeSpec
import a0.g_2
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import u0.h_2

open class e_2(private val glExecutor: Executor) {
    @JvmField
    val a = Renderer()

    @JvmField
    var released = false

    @JvmField
    val pendingSnapshots = ArrayList<Snapshot>()

    fun b(task: Runnable, onFailure: Runnable) = if (released) onFailure.run() else glExecutor.execute(task)

    class Snapshot(@JvmField val jpegQuality: Int, @JvmField val rotationDegrees: Int, @JvmField val completer: h_2)

    // CameraX's OpenGlRenderer: a is initialised, c its GL thread, l its input format, m its
    // external texture; k sets the program up for the input format on that texture.
    class Renderer {
        @JvmField
        val a = AtomicBoolean()

        @JvmField
        var c: Thread? = null

        @JvmField
        var l = g_2.UNKNOWN

        @JvmField
        var m = -1

        @JvmField
        var dynamicRange: RangeSpec? = null

        @JvmField
        var programFormat: g_2? = null

        fun init(range: RangeSpec) {
            check(!a.get()) { "OpenGlRenderer is already initialized." }
            dynamicRange = range
            c = Thread.currentThread()
            // The texture id is always 1, and no EGL context or program is made, unlike CameraX's
            // renderer, which sets up GL here.
            m = 1
            a.set(true)
        }

        fun k(textureId: Int) {
            programFormat = l
        }
    }
}
