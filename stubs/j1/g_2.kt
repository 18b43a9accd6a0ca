// Stand-in for Media3's ColorInfo (R8-renamed): its colour transfer (6 PQ, 7 HLG).
package j1

class g_2(@JvmField val colorTransfer: Int)
