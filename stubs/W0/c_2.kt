// Stand-in for an R8-merged Media3 value (W0.c_2) that the splice decoder adds per inserted
// component; only its kind is given.
package W0

class c_2(val kind: Int)
