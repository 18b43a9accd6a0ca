// Stand-in for Media3's VideoSize.
package media

class VideoSize(@JvmField val width: Int, @JvmField val height: Int)
