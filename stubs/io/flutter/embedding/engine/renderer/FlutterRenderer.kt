// Stand-in for the Flutter engine's io.flutter.embedding.engine.renderer.FlutterRenderer, its texture
// registry: each surface producer is a Flutter texture drawn into a SurfaceTexture of its own (which
// applies the frames' crop and rotation). Nothing composites it and the engine never takes its
// surface back, so a producer's callback is never called.
package io.flutter.embedding.engine.renderer

import android.graphics.SurfaceTexture
import android.view.Surface
import io.flutter.view.TextureRegistry

class FlutterRenderer : TextureRegistry {
    private var nextTextureId = 0

    override fun createSurfaceProducer(): TextureRegistry.SurfaceProducer = object : TextureRegistry.SurfaceProducer {
        private val texture = SurfaceTexture(nextTextureId++)
        override var surface = Surface(texture)
        override val forcedNewSurface get() = Surface(texture).also { surface = it }

        override fun setSize(width: Int, height: Int) = texture.setDefaultBufferSize(width, height)
        override fun setCallback(callback: TextureRegistry.SurfaceProducer.Callback?) {}
        override fun handlesCropAndRotation() = true

        override fun release() {
            surface.release()
            texture.release()
        }
    }
}
