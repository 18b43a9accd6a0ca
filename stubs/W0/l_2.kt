// Stand-in for an R8-merged Media3 value (W0.l_2) that the splice decoder adds per scheduled
// component; only its kind is given.
package W0

class l_2(val kind: Int)
