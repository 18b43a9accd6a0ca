// Stand-in for Media3's MediaItem.RequestMetadata (obfuscated): a is the empty metadata.
package j1

class B_2 private constructor() {
    companion object {
        @JvmField
        val a = B_2()
    }
}
