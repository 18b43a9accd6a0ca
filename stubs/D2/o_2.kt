// Stand-in for Media3 Transformer's Composition (R8-renamed): the sequences to export and the HDR mode.
package D2

class o_2(@JvmField val sequences: List<E_2>, @JvmField val hdrMode: Int)
