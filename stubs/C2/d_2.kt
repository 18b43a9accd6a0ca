// Stand-in for Media3's muxer output (R8-renamed): the file stream that an MP4 muxer writes.
package C2

import java.io.FileOutputStream

class d_2(@JvmField val stream: FileOutputStream)
