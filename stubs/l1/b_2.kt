// Stand-in for an unidentified library class (R8-renamed): r is the value a Function reads from it.
package l1

class b_2(@JvmField val r: Any?)
