// Stand-in for CameraX's MeteringPoint (R8-renamed): normalized x a, y b and size c.
package I

class t0_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float)
