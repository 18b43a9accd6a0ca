// Stand-in for Media3 effect's Presentation: the output size of a video, and how frames fit it
// (layout 0 scale to fit, 1 scale to fit with crop, 2 stretch to fit).
package effects

class ResizeOptions private constructor(@JvmField val width: Int, @JvmField val height: Int, @JvmField val layout: Int) {
    companion object {
        @JvmStatic
        fun create(width: Int, height: Int, layout: Int) = ResizeOptions(width, height, layout)
    }
}
