// Stand-in for Media3's Transformer (R8-renamed): s is the composition it exports.
package D2

class C0_2(@JvmField val s: o_2)
