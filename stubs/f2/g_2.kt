// Stand-in for Media3's Id3Decoder.FramePredicate (R8-renamed): i tells whether to decode a frame.
package f2

fun interface g_2 {
    fun i(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean
}
