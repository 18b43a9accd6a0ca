// Stand-in for CameraX's SurfaceRequest.TransformationInfo under an obfuscated name: b the rotation
// in degrees.
package I

class l_2(@JvmField val b: Int)
