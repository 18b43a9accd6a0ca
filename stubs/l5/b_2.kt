// Stand-in for datatransport's PersistedEvent (R8-renamed): a the id, b the transport context, c the
// event.
package l5

class b_2(@JvmField val a: Long, @JvmField val b: Any?, @JvmField val c: C1.k_2)
