// Stand-in for an R8 hash outline: adds a boolean's hash to a running hash code (m is the multiplier
// already applied).
package t

object O_2 {
    @JvmStatic
    fun a(hash: Int, m: Int, value: Boolean): Int = hash + value.hashCode()
}
