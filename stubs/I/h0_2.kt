// Stand-in for a CameraX camera-pipe failure with its reason code a (R8-renamed).
package I

class h0_2(@JvmField val a: Int) : Exception("Camera request failed ($a)")
