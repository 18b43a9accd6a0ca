// Stand-in for Guava's AsyncFunction (R8-renamed): apply gives a future of the input's result.
package T

import p6.F_2

interface a_2 {
    fun apply(t: Any?): F_2
}
