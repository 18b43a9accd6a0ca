// Stand-in for Media3's Format (obfuscated): o sample MIME type, k codecs, G channel count, H sample
// rate (-1 when unknown).
package j1

class q_2(@JvmField val o: String?, @JvmField val k: String?, @JvmField val G: Int, @JvmField val H: Int)
