// Stand-in for CameraX's effect node (R8-renamed): v is its processing pipeline while it is ready
// (null before), whose c is the surface processor.
package c0

class d_2 {
    @JvmField
    var v: Pipeline? = null

    class Pipeline(@JvmField val c: Any?)
}
