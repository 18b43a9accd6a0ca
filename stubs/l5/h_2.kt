// Stand-in for datatransport's event metadata entry (R8-renamed): a the name, b the value.
package l5

data class h_2(@JvmField val a: String, @JvmField val b: String)
