// Stand-in for CameraX's SurfaceRequest.TransformationInfo under an obfuscated name: b the rotation
// in degrees, d whether it has a camera transform.
package I

class l_2(@JvmField val b: Int, @JvmField val d: Boolean = false)
