// Stand-in for CameraX's SessionConfig (R8-renamed): d is its implementation options.
package y

import O.a0_2

class S1_2(@JvmField val d: a0_2)
