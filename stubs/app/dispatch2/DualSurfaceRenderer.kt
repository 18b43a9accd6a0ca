// Stand-in for CameraX's DualSurfaceProcessor: its renderer and whether it was released.
package app.dispatch2

class DualSurfaceRenderer(val renderer: Y.e_2.Renderer) {
    @Volatile var released = false
}
