// Stand-in for an unidentified CameraX value (R8-renamed) whose field a the camera plugin reads.
package b0

class b_2(@JvmField val a: Any?)
