// Stand-in for the Facebook SDK's Graph request callbacks (R8-renamed) of the conversions API settings;
// it keeps its kind.
package n4

class e_2(@JvmField val kind: Int)
