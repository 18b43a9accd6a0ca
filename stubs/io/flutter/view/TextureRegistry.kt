// Stand-in for the Flutter embedding's io.flutter.view.TextureRegistry: the surface producer that
// a plugin renders a Flutter texture into, and its callback.
package io.flutter.view

import android.view.Surface

interface TextureRegistry {
    /** A new Flutter texture to render into. */
    fun createSurfaceProducer(): SurfaceProducer

    interface SurfaceProducer {
        val surface: Surface

        /** A surface that is new, even when the current one is still valid. */
        val forcedNewSurface: Surface

        fun setSize(width: Int, height: Int)

        fun setCallback(callback: Callback?)

        fun handlesCropAndRotation(): Boolean

        fun release()

        interface Callback {
            fun onSurfaceAvailable() {}

            fun onSurfaceCleanup() {}
        }
    }
}
