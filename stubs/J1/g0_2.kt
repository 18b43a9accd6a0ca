// Stand-in for an unidentified Media3 object (R8-renamed) whose field b must be set.
package J1

class g0_2(@JvmField val b: Any?)
