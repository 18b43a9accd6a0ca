// Stand-in for Media3 Transformer's in-app muxer (R8-renamed): the Muxer over an MP4 muxer.
package D2

class i0_2(@JvmField val muxer: C2.g_2, @JvmField val kind: Int) : C2.j
