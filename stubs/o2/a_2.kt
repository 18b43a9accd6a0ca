// Stand-in for an unidentified Media3 pair (R8-renamed) with parts b and c.
package o2

class a_2(@JvmField val b: Any?, @JvmField val c: Any?)
