// Stand-in for Media3's frame-extractor request (R8-renamed): b the media item, e its effects, f the
// position (ms); a copies it at another position.
package B2

import j1.D_2

class h_2(@JvmField val b: D_2, @JvmField val e: Any?, @JvmField val f: Long) {
    fun a(positionMs: Long) = h_2(b, e, positionMs)
}
