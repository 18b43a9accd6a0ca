// Stand-in for a Media3 renderer event: the renderer that raised it, with the renderer's state.
package playback

class RendererEvent(@JvmField val renderer: Renderer) {
    class Renderer(@JvmField val state: Int)
}
