// Stand-in for Media3's MediaMetadata (obfuscated): B is the empty metadata.
package j1

class G_2 private constructor() {
    companion object {
        @JvmField
        val B = G_2()
    }
}
