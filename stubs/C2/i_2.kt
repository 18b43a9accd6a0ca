// Stand-in for Media3's Muxer.Factory (R8-renamed): a the supported sample MIME types of a track
// type, b a muxer writing to a path.
package C2

interface i_2 {
    fun a(trackType: Int): l6.q0_2

    fun b(path: String): j
}
