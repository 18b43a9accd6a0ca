// Stand-in for CameraX's capture node (R8-renamed): b holds the effect node (c0.d_2).
package U

class h_2(@JvmField val b: Any?)
