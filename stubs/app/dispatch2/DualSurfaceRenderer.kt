// Stand-in for CameraX's DualSurfaceProcessor: its renderer and whether it was released.
package app.dispatch2

import app.glprocessor.GlRenderer

class DualSurfaceRenderer(val renderer: GlRenderer) {
    @Volatile var released = false
}
