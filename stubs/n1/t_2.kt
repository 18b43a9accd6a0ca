// Stand-in for Media3's ObuParser.Obu (R8-renamed): the OBU type a and its payload b.
package n1

import java.nio.ByteBuffer

class t_2(@JvmField val a: Int, @JvmField val b: ByteBuffer)
