// Stand-in for Tink's key parameters (R8-renamed): a gives the MAC algorithm.
package A6

class G_2(private val algorithm: String) {
    fun a(): Any = algorithm
}
