// Stand-in for Play services' Feature (R8-renamed): a named, versioned service feature.
package x5

class d_2(@JvmField val name: String, @JvmField val version: Long)
