// Stand-in for CameraX's DefaultSurfaceProcessor: its renderer and whether it was released.
package app.glprocessor

class GlSurfaceProcessor(val renderer: GlRenderer) {
    @Volatile var released = false
}
