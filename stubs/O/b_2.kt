// Stand-in for CameraX's take-picture request holder (R8-renamed): d holds the capture node (U.h_2).
package O

class b_2(@JvmField val d: Any?)
