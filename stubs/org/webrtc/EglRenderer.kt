// Stand-in for org.webrtc's EglRenderer (the renderer is GL, absent here): its frame and render
// listeners; f and b are the R8-named bodies that remove one on the render thread and then release
// the caller waiting on the latch.
package org.webrtc

import java.util.concurrent.CountDownLatch

class EglRenderer {
    val frameListeners = ArrayList<FrameListener>()
    val renderListeners = ArrayList<RenderListener>()

    fun interface FrameListener {
        fun onFrame(frame: Any?)
    }

    fun interface RenderListener {
        fun onRender()
    }

    companion object {
        @JvmStatic
        fun f(renderer: EglRenderer, latch: CountDownLatch, listener: FrameListener) {
            latch.countDown()
            renderer.frameListeners.remove(listener)
        }

        @JvmStatic
        fun b(renderer: EglRenderer, latch: CountDownLatch, listener: RenderListener) {
            latch.countDown()
            renderer.renderListeners.remove(listener)
        }
    }
}
