// Stand-in for Media3's MP4 muxer (R8-renamed): writes to its output; z and y are the audio and
// video sample MIME types it takes.
package C2

class g_2(@JvmField val output: d_2, @JvmField val verbose: Boolean) {
    companion object {
        @JvmField
        val z = l6.q0_2(listOf("audio/mp4a-latm", "audio/3gpp", "audio/amr-wb", "audio/opus", "audio/vorbis"))

        @JvmField
        val y = l6.q0_2(listOf("video/3gpp", "video/avc", "video/hevc", "video/av01", "video/mp4v-es", "video/x-vnd.on2.vp9"))
    }
}
