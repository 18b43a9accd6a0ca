// Stand-in for a CameraX ZoomState value (R8-renamed): zoom ratio a, minimum b, maximum c and,
// when known, the linear zoom d.
package t

class V_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float?)
