// Stand-in for CameraX's SurfaceProcessorNode.OutConfig under an obfuscated name: f its rotation in
// degrees, g whether it is mirrored.
package a0

class c_2(@JvmField val f: Int, @JvmField val g: Boolean)
