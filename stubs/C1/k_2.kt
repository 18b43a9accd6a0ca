// Stand-in for Firebase's component container (R8-renamed) over firebase-components' own: c is setOf.
package C1

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified

open class k_2(private val container: ComponentContainer) : O6.c_2 {
    fun <T> c(qualified: Qualified<T>): Set<T> = container.setOf(qualified)
}
